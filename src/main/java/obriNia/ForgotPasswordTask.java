/*
 * Sends a password reminder request on a background thread and reports the result on the shared
 * form that showLoading prepared. It reads the email from the forgot-password field, calls the
 * gateway, and turns the reply into a status and detail message. Each handled outcome ends with a
 * Home command on the form and the form made current.
 */
package obriNia;

final class ForgotPasswordTask implements Runnable{
    
    private ObriNia app;
    
    ForgotPasswordTask(ObriNia app){
        this.app = app;
    }
    
    public final void run(){
        
         try{
            Thread.sleep(220);
            try{
                
                // The email is lower-cased before it is sent, so the server gets the same form of
                // it however it was typed.
                String response = app.smsGateway.forgotPassword(ObriNia.getForgotEmailField(app).getString().toLowerCase());
                System.out.println("Forgot: "+response);
                // Reply codes: "T" means the request was accepted, "0" means the email is unknown,
                // and any other reply is reported as a network or airtime problem.
                if (response.equals("T")) {
                    ObriNia.getStatusItem(app).setText("Request Sent");
                    // Index 1 holds the gauge that showLoading appended after statusItem, so this
                    // swaps the spinner for the detail message.
                    ObriNia.getForm(app).delete(1);
                    ObriNia.getForm(app).insert(1, ObriNia.getDetailItem(app));
                    ObriNia.getDetailItem(app).setText("Password Sent to your Email");
                    ObriNia.getForm(app).addCommand(ObriNia.getHomeCommand(app));
                    ObriNia.getDisplay(app).setCurrent(ObriNia.getForm(app));

                }else if (response.equals("0")){
                    ObriNia.getStatusItem(app).setText("Error!");
                    ObriNia.getForm(app).delete(1);
                    ObriNia.getForm(app).insert(1, ObriNia.getDetailItem(app));
                    ObriNia.getDetailItem(app).setText("Email Doesn't Exist");
                    ObriNia.getForm(app).addCommand(ObriNia.getHomeCommand(app));
                    ObriNia.getDisplay(app).setCurrent(ObriNia.getForm(app));
                
                } else {
                    ObriNia.getStatusItem(app).setText("Error!");
                    ObriNia.getForm(app).delete(1);
                    ObriNia.getForm(app).insert(1, ObriNia.getDetailItem(app));
                    ObriNia.getDetailItem(app).setText("Check Network Service/Airtime Balance!");
                    ObriNia.getForm(app).addCommand(ObriNia.getHomeCommand(app));
                    ObriNia.getDisplay(app).setCurrent(ObriNia.getForm(app));
                }
            }
            catch(StringIndexOutOfBoundsException ex){
                ex.printStackTrace();
                ObriNia.getStatusItem(app).setText("Error!");
                ObriNia.getForm(app).delete(1);
                ObriNia.getForm(app).insert(1, ObriNia.getDetailItem(app));
                ObriNia.getDetailItem(app).setText("Check Network Service/Airtime Balance!");
                ObriNia.getForm(app).addCommand(ObriNia.getHomeCommand(app));
                ObriNia.getDisplay(app).setCurrent(ObriNia.getForm(app));
            }
        }catch(InterruptedException ie){
            ie.printStackTrace();
        }    
    }
}
