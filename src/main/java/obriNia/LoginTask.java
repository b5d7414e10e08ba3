/*
 * Logs in with the lower-cased email and password fields after a 220 ms pause and picks the next
 * screen from the gateway's reply.
 */
package obriNia;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;

final class LoginTask implements Runnable {
	
	private ObriNia midlet;
	
	LoginTask(ObriNia midlet){
		this.midlet = midlet;
	}
	
	public final void run() {
		try{ Thread.sleep(220); }catch (InterruptedException e){e.printStackTrace(); return;}
	
		String result = midlet.smsGateway.login(ObriNia.getEmailField(midlet).getString().toLowerCase(), ObriNia.getPasswordField(midlet).getString().toLowerCase());
		
    	// A successful login also leaves the encoded email and password stored in the gateway,
    	// where later send, balance and recharge requests reuse them.
    	if (result.equals("1")){ //true::login success
    		midlet.showMessaging();
    		ObriNia.getDisplay(midlet).setCurrent(ObriNia.getMenuList(midlet));
    	}else if (result.equals("0")){ //false::bad login
    		Alert alert = new Alert("", "Wrong Username/Password\n OR \nUser Doesn't Exist!", null, AlertType.ERROR);
			midlet.showLoginForm();
			ObriNia.getDisplay(midlet).setCurrent(alert, ObriNia.getForm(midlet));
    	}else {
    		Alert alert = new Alert("", "Check Network Service/Airtime Balance!", null, AlertType.ERROR);
			midlet.showLoginForm();
			ObriNia.getDisplay(midlet).setCurrent(alert, ObriNia.getForm(midlet));
    	}		
	}
}
