/*
 * Sends the user's feedback email, lower-cased, and comment through the midlet's gateway after a
 * 220 ms pause, then rebuilds the form to show the outcome. Only the reply "1" counts as success;
 * any other reply, including the empty one a failed request yields, shows the network/airtime
 * error text.
 */
package obriNia;

final class CommentTask implements Runnable {
	
	private ObriNia midlet;
	
	CommentTask(ObriNia midlet){
		this.midlet = midlet;
	}
	
	public final void run() {
		try{ Thread.sleep(220); }catch (InterruptedException e){e.printStackTrace(); return;}
		
		String result = midlet.smsGateway.sendComment(ObriNia.getFeedbackEmailField(midlet).getString().toLowerCase(), ObriNia.getCommentsField(midlet).getString());
		
		if (result.equals("1")){
    		ObriNia.getStatusItem(midlet).setText("Comment Sent");
    		// Replaces whatever item sits at index 1 with the detail item, so the form must
    		// already hold at least two items when this runs.
    		ObriNia.getForm(midlet).delete(1);
    		ObriNia.getForm(midlet).insert(1, ObriNia.getDetailItem(midlet));
    		ObriNia.getDetailItem(midlet).setText("Thanks for your Comment");
    		ObriNia.getForm(midlet).addCommand(ObriNia.getHomeCommand(midlet));
    		ObriNia.getDisplay(midlet).setCurrent(ObriNia.getForm(midlet));
    	}else {
    		ObriNia.getStatusItem(midlet).setText("Error!");
    		ObriNia.getForm(midlet).delete(1);
    		ObriNia.getForm(midlet).insert(1, ObriNia.getDetailItem(midlet));
    		ObriNia.getDetailItem(midlet).setText("Check Network Service/Airtime Balance!");
    		ObriNia.getForm(midlet).addCommand(ObriNia.getHomeCommand(midlet));
    		ObriNia.getDisplay(midlet).setCurrent(ObriNia.getForm(midlet));
    	}
	}
}
