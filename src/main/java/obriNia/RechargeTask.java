/*
 * Submits the recharge code field after a 220 ms pause and shows an info alert over the rebuilt
 * recharge form, choosing its text from the gateway's lower-cased reply.
 */
package obriNia;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;

final class RechargeTask implements Runnable {
	
	private ObriNia midlet;
	
	RechargeTask(ObriNia midlet){
		this.midlet = midlet;
	}

	public final void run() {
		try{ Thread.sleep(220); }catch (InterruptedException e){e.printStackTrace(); return;}
		
		String result = midlet.smsGateway.recharge(ObriNia.getRechargeCodeField(midlet).getString());
		// One alert is built up front and only its text varies: "1" means the balance was updated,
		// "0" a used PIN, "2" an unknown PIN, anything else a network error.
		Alert alert = new Alert("", "", null, AlertType.INFO);

    	if (result.equals("1")){ 
    		alert.setString("Balance Updated");
    		midlet.showRecharge();
    		ObriNia.getDisplay(midlet).setCurrent(alert, ObriNia.getForm(midlet));

    	}else if (result.equals("0")){ 
    		alert.setString("PIN Already Used");
    		midlet.showRecharge();
    		ObriNia.getDisplay(midlet).setCurrent(alert, ObriNia.getForm(midlet));

    	}else if (result.equals("2")){
    		alert.setString("PIN Does Not Exist");
    		midlet.showRecharge();
    		ObriNia.getDisplay(midlet).setCurrent(alert, ObriNia.getForm(midlet));

    	}else {
    		alert.setString("Check Network Service/Airtime Balance!");
    		midlet.showRecharge();
    		ObriNia.getDisplay(midlet).setCurrent(alert, ObriNia.getForm(midlet));
    	}	
	}
}
