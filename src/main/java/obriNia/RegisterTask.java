/*
 * Registers a new account from the four registration fields after a 220 ms pause, then acts on the
 * first three letters of the gateway's reply. On "reg" the form is rebuilt in place as a login
 * form prefilled with the registered email; on "dup" or any other reply the registration form is
 * redrawn under an error alert.
 */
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
		String result = midlet.smsGateway.register(ObriNia.getValidEmailField(midlet).getString(), ObriNia.getFullNameField(midlet).getString(), ObriNia.getRegPasswordField(midlet).getString().toLowerCase(), ObriNia.getPhoneField(midlet).getString());
		
		if (result.equals("reg")){
			Alert alert = new Alert("", "SUCCESS!!\nType Password to Login", null, AlertType.INFO);
			ObriNia.getForm(midlet).deleteAll();
			ObriNia.getForm(midlet).setTitle("[LOGIN]");
			// registerEmail is the address with spaces removed but not percent-encoded, so the
			// login field shows what the user typed minus spaces.
			ObriNia.getEmailField(midlet).setString(midlet.smsGateway.registerEmail);
			ObriNia.getForm(midlet).append(ObriNia.getEmailField(midlet));
			ObriNia.getPasswordField(midlet).setString("");
			ObriNia.getForm(midlet).append(ObriNia.getPasswordField(midlet));
			midlet.clearCommands();
			ObriNia.getForm(midlet).addCommand(ObriNia.getHomeCommand(midlet));
			ObriNia.getForm(midlet).addCommand(ObriNia.getLoginCommand(midlet));
			ObriNia.getDisplay(midlet).setCurrent(alert, ObriNia.getForm(midlet));
			
    	}else if (result.equals("dup")){
    		Alert alert = new Alert("FAILED", "Duplicate Email/Phone No.!!", null, AlertType.ERROR);
    		midlet.showRegisterForm("[Details]");
			ObriNia.getDisplay(midlet).setCurrent(alert, ObriNia.getForm(midlet));
			
		}else {
			Alert alert = new Alert("", "Check Network Service/Airtime Balance!", null, AlertType.ERROR);
			midlet.showRegisterForm("[Details]");
			ObriNia.getDisplay(midlet).setCurrent(alert, ObriNia.getForm(midlet));
		}
		
		}catch(StringIndexOutOfBoundsException e){
			e.printStackTrace();
		}
	}
}
