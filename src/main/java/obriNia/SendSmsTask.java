/*
 * Sends the message box text to the recipient list kept on the midlet, with the sender name field,
 * and reports the two-letter gateway reply in an alert.
 */
package obriNia;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;

final class SendSmsTask implements Runnable {
	
	private ObriNia midlet;
	
	SendSmsTask(ObriNia midlet){
		this.midlet = midlet;
	}
	
	public final void run() {
		// short pause before contacting the gateway; an interrupt cancels the send
		try{ Thread.sleep(220); }catch (InterruptedException e){e.printStackTrace(); return;}
		
		try {
		String result = midlet.smsGateway.sendSms(ObriNia.getMessageBox(midlet).getString(), midlet.recipients, ObriNia.getFromField(midlet).getString());
		
		System.out.println("\nSEND rtn: " + result + "\n");
		
		// On "OK" the alert returns to the message box, keeping the typed text; "ER" and any other
		// reply rebuild the send screen on the form instead.
		if (result.equals("OK")){
		    	Alert alert = new Alert("", "MESSAGE SENT\n", null, AlertType.INFO);
				ObriNia.getDisplay(midlet).setCurrent(alert, ObriNia.getMessageBox(midlet));
		    	
		    	
		    }else if (result.equals("ER")){
		    	Alert alert = new Alert("", "Check SMS Balance!\n", null, AlertType.ERROR);
				midlet.showSendScreen();
				ObriNia.getDisplay(midlet).setCurrent(alert, ObriNia.getForm(midlet));

		    	
		    }else {
		    	Alert alert = new Alert("", "Check Network Service/Airtime Balance! OR Bad Requests\n", null, AlertType.ERROR);
				midlet.showSendScreen();
				ObriNia.getDisplay(midlet).setCurrent(alert, ObriNia.getForm(midlet));
		    }
		}catch(StringIndexOutOfBoundsException e){
			e.printStackTrace();
		}
	}
}
