/*
 * Fetches the account balance through the app's shared gateway client on a background thread, then
 * shows an info or error alert that returns to the menu list.
 */
package obriNia;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;

final class BalanceTask implements Runnable{
    private ObriNia app;
    
    BalanceTask(ObriNia app){
        this.app = app;
    }
    
    public final void run (){
        
        try{
                Thread.sleep(220);
                String balance = app.smsGateway.getBalance();
                // An empty reply is the only failure signal here. logoutCommand is added back
                // because showLoading's clearCommands removed it from the menu list before this
                // thread started.
                if(!balance.equals("")){
                    Alert alert = new Alert("BALANCE", "BALANCE "+balance, null, AlertType.INFO);
                    ObriNia.getMenuList(app).addCommand(ObriNia.getLogoutCommand(app));
                    ObriNia.getDisplay(app).setCurrent(alert, ObriNia.getMenuList(app));
                }
                else{
                    Alert alert = new Alert("", "Check Network Service/Airtime Balance!", null, AlertType.ERROR);
                    ObriNia.getMenuList(app).addCommand(ObriNia.getLogoutCommand(app));
                    ObriNia.getDisplay(app).setCurrent(alert, ObriNia.getMenuList(app));
                }
            } catch (InterruptedException ie) {
                ie.printStackTrace();
            }
    }
}
