package obriNia;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;

final class RegisterTask implements Runnable {
	
	private ObriNia midlet;
	
	RegisterTask(ObriNia midlet){
		this.midlet = midlet;
	}
	
	public final void run() {
		try{ Thread.sleep(220); }catch (InterruptedException e){e.printStackTrace(); return;}
		
		try{
		String result = midlet.smsGateway.register(midlet.getValidEmailField().getString(), midlet.getFullNameField().getString(), midlet.getRegPasswordField().getString().toLowerCase(), midlet.getPhoneField().getString());
		
		if (result.equals("reg")){
			Alert alert = new Alert("", "SUCCESS!!\nType Password to Login", null, AlertType.INFO);
			midlet.getForm().deleteAll();
			midlet.getForm().setTitle("[LOGIN]");
			midlet.getEmailField().setString(midlet.smsGateway.registerEmail);
			midlet.getForm().append(midlet.getEmailField());
			midlet.getPasswordField().setString("");
			midlet.getForm().append(midlet.getPasswordField());
			midlet.clearCommands();
			midlet.getForm().addCommand(midlet.getHomeCommand());
			midlet.getForm().addCommand(midlet.getLoginCommand());
			midlet.getDisplay().setCurrent(alert, midlet.getForm());
			
    	}else if (result.equals("dup")){
    		Alert alert = new Alert("FAILED", "Duplicate Email/Phone No.!!", null, AlertType.ERROR);
    		midlet.showRegisterForm("[Details]");
			midlet.getDisplay().setCurrent(alert, midlet.getForm());
			
		}else {
			Alert alert = new Alert("", "Check Network Service/Airtime Balance!", null, AlertType.ERROR);
			midlet.showRegisterForm("[Details]");
			midlet.getDisplay().setCurrent(alert, midlet.getForm());
		}
		
		}catch(StringIndexOutOfBoundsException e){
			e.printStackTrace();
		}
	}
}
