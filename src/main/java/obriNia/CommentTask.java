package obriNia;

final class CommentTask implements Runnable {
	
	private ObriNia midlet;
	
	CommentTask(ObriNia midlet){
		this.midlet = midlet;
	}
	
	public final void run() {
		try{ Thread.sleep(220); }catch (InterruptedException e){e.printStackTrace(); return;}
		
		String result = midlet.smsGateway.sendComment(midlet.getFeedbackEmailField().getString().toLowerCase(), midlet.getCommentsField().getString());
		
		if (result.equals("1")){
    		midlet.getStatusItem().setText("Comment Sent");
    		midlet.getForm().delete(1);
    		midlet.getForm().insert(1, midlet.getDetailItem());
    		midlet.getDetailItem().setText("Thanks for your Comment");
    		midlet.getForm().addCommand(midlet.getHomeCommand());
    		midlet.getDisplay().setCurrent(midlet.getForm());
    	}else {
    		midlet.getStatusItem().setText("Error!");
    		midlet.getForm().delete(1);
    		midlet.getForm().insert(1, midlet.getDetailItem());
    		midlet.getDetailItem().setText("Check Network Service/Airtime Balance!");
    		midlet.getForm().addCommand(midlet.getHomeCommand());
    		midlet.getDisplay().setCurrent(midlet.getForm());
    	}
	}
}
