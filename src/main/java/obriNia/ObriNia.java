/*
 * Runs the whole user interface of an SMS messaging MIDlet. One Form is reused for every screen,
 * and one List serves as either the main menu or the messaging menu. Both commandAction methods
 * route input: list selections are matched by label text, and the form's current title tells the
 * back and send-to handlers which screen is showing. Each network action first turns the form into
 * a loading screen via showLoading, then starts a Runnable on a new thread, which reads the shared
 * fields through the static accessors and updates the display when it finishes.
 */
package obriNia;

import java.io.IOException;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Gauge;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.ImageItem;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.ItemCommandListener;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextBox;
import javax.microedition.lcdui.TextField;
import javax.microedition.lcdui.Ticker;
import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;

/**
 * Listens to both screen commands and item commands; the item listener only handles the footer
 * hyperlink.
 */
public class ObriNia extends MIDlet implements CommandListener, ItemCommandListener {

    private Display display;
    private SplashCanvas splashScreen;
    /**
     * The single Form behind every screen. Each screen builder calls deleteAll and clearCommands
     * before adding its own items and commands, since otherwise items and commands from the
     * previous screen would remain.
     */
    private Form form;
    private TextBox messageBox;
    /**
     * Replaced by new List objects when going home or opening messaging, so each replacement must
     * have its command listener and commands set again.
     */
    private List menuList;
    private TextField emailField;
    private TextField passwordField;
    private TextField validEmailField;
    private TextField fullNameField;
    private TextField regPasswordField;
    private TextField phoneField;
    private TextField commentsField;
    private TextField recipientCountField;
    /**
     * Rebuilt by showSendScreen with one field per requested recipient.
     */
    private TextField[] recipientFields;
    private TextField fromField;
    private TextField feedbackEmailField;
    private TextField rechargeCodeField;
    private TextField forgotEmailField;
    private StringItem infoItem;
    private StringItem messageItem;
    private StringItem footerItem;
    /**
     * statusItem and detailItem are recreated by each showLoading call and filled in by the
     * background tasks.
     */
    private StringItem statusItem;
    private StringItem detailItem;
    private Gauge progressGauge;
    private Command quitCommand;
    private Command retrieveCommand;
    private Command registerCommand;
    private Command loginCommand;
    private Command homeCommand;
    private Command sendToCommand;
    private Command backCommand;
    private Command logoutCommand;
    private Command sendCommand;
    private Command defaultCommand;
    private Command sendCommentCommand;
    private Command saveCommand;
    private Command deleteCommand;
    private Command loadCommand;
    private Command cancelCommand;
    private String[] menuLabels;
    private String[] messagingLabels;
    private Image[] menuIcons;
    private Image[] messagingIcons;
    private Image aboutImage;
    private Ticker ticker;
    /**
     * Package-visible so the task classes can call the gateway directly.
     */
    SmsGatewayClient smsGateway;
    /**
     * Set by joinAddresses as a side effect; it stays true until some recipient field is
     * non-blank.
     */
    private boolean noRecipients = true;
    /**
     * Comma-joined recipient list, built when Send is chosen.
     */
    String recipients;

    /**
     * Creates the gateway client, screens, commands and fields that the rest of the class reuses.
     * menuList is made current here, but startApp then puts the splash screen in front of it.
     */
    public ObriNia() {
        smsGateway = new SmsGatewayClient();
        display = Display.getDisplay(this);
        splashScreen = new SplashCanvas("/splash_128x160.png", 0xFFFFFF);
        ticker = new Ticker("*Welcome to ObriNia v1.0, a mobile app that allows users send very low cost bulk SMS to any network in the WORLD!*");
        form = new Form("");
        messageBox = new TextBox("New Text Msg. [Max. 320]", "", 320, TextField.ANY);
        messageBox.setTicker(ticker);
        fromField = new TextField("From [e.g. John]:", "", 20, TextField.ANY);
        // Defaults to 1 and allows at most three digits; the 1..150 range is enforced later in the
        // send-to handler.
        recipientCountField = new TextField("Total Number of Recipients?\n[Max. 150]", "1", 3, TextField.NUMERIC);
        form.setTicker(ticker);
        menuLabels = new String[7];
        menuIcons = new Image[7];
        messagingLabels = new String[7];
        messagingIcons = new Image[7];

        try {
            aboutImage = Image.createImage("/tdg.png");
        } catch (IOException e) {
            e.printStackTrace();
        }
        // menu icons
        String[] labels = {"Register", "Login", "Forgot Password", "Help",
            "About", "Feedback", "Terms & Conditions", "Exit"};
        try {
            Image[] icons = {Image.createImage("/register.png"),
                Image.createImage("/login.png"),
                Image.createImage("/fPword.png"),
                Image.createImage("/help.png"),
                Image.createImage("/about.png"),
                Image.createImage("/feedback.png"),
                Image.createImage("/t&e.png"),
                Image.createImage("/exit.png")
            };

            // Labels and icons are assigned together only after every image has loaded, so they
            // stay aligned index for index, as the List constructor requires.
            menuLabels = labels;
            menuIcons = icons;
        } catch (IOException e) {
            e.printStackTrace();
        }

        //messaging icons
        String[] messages = {"New SMS", "Check SMS Balance", "Advertisement"};
        try {
            Image[] icons = {Image.createImage("/newsms.png"),
                Image.createImage("/balance.png"),
                Image.createImage("/recharge.png")
            };

            this.messagingLabels = messages;
            this.messagingIcons = icons;
        } catch (IOException e) {
            e.printStackTrace();
        }

        menuList = new List("[Text Dey Go v1.0]", List.IMPLICIT, menuLabels, menuIcons);
        menuList.setTicker(ticker);
        display.setCurrent(menuList);

        // An ITEM command with an empty label, used as the footer hyperlink's default command;
        // activating the link delivers it to the item listener.
        defaultCommand = new Command("", Command.ITEM, 1);

        loginCommand = new Command("LOGIN", Command.SCREEN, 0);

        homeCommand = new Command("Home", Command.BACK, 0);
        backCommand = new Command("Back", Command.BACK, 0);
        logoutCommand = new Command("LogOut", Command.OK, 0);
        sendToCommand = new Command("SendTo", Command.OK, 0);
        quitCommand = new Command("Quit", Command.EXIT, 2);
        sendCommand = new Command("Send", Command.OK, 0);
        registerCommand = new Command("Register", Command.OK, 0);
        retrieveCommand = new Command("Retrieve", Command.OK, 0);
        sendCommentCommand = new Command("Send!", Command.OK, 0);
        saveCommand = new Command("SAVE", Command.OK, 1);
        deleteCommand = new Command("Delete", Command.OK, 1);
        loadCommand = new Command("Load", Command.OK, 1);
        cancelCommand = new Command("Cancel", Command.OK, 1);

        emailField = new TextField("Email:", "", 50, TextField.EMAILADDR);
        passwordField = new TextField("Password:", "", 20, TextField.PASSWORD);
        infoItem = new StringItem("", "");
        messageItem = new StringItem("", "");
        footerItem = new StringItem("", "©www.bulksms.example", Item.HYPERLINK);
        footerItem.setLayout(Item.LAYOUT_CENTER);
        footerItem.setDefaultCommand(defaultCommand);

    }

    /**
     * Connects the listeners and the message box commands, then shows the splash screen. The
     * DelayedSwitchTask thread receives the splash, display, menu list and 2500, and is started
     * only after the splash is current.
     */
    protected void startApp() {
        menuList.setTicker(ticker);
        menuList.addCommand(quitCommand);
        menuList.setCommandListener(this);
        form.setCommandListener(this);
        footerItem.setItemCommandListener(this);
        messageBox.addCommand(sendToCommand);
        messageBox.addCommand(backCommand);
        messageBox.setCommandListener(this);
        Thread timerThread = new Thread(new DelayedSwitchTask(this.splashScreen, this.display, this.menuList, 2500));
        display.setCurrent(splashScreen);

        timerThread.start();
    }

    @Override
    protected void pauseApp() {
    }

    @Override
    protected void destroyApp(boolean unconditional) throws MIDletStateChangeException {
    }

    /**
     * Handles every screen command. The first branch covers list selections, where the selected
     * label decides the action. The rest are separate if tests on the command object, and some
     * also check which displayable or form title sent it.
     */
    public void commandAction(Command c, Displayable d) {
        if (c == List.SELECT_COMMAND) {
            // menuList may hold either the main menu or the messaging menu here, so one chain of
            // label tests serves both lists.
            int index = menuList.getSelectedIndex();
            String selection = menuList.getString(index);

            if (selection.equals("Register")) {
                showRegisterForm("[Details]");
            } else if (selection.equals("Login")) {
                showLoginForm();
            } else if (selection.equals("Feedback")) {
                form.deleteAll();
                form.setTitle("[Feed Back]");
                // The feedback fields are created anew each time this screen opens, so any text
                // typed earlier is discarded.
                feedbackEmailField = new TextField("Email:", "", 30, TextField.EMAILADDR);
                commentsField = new TextField("Comments/Complaints:", "", 160, TextField.ANY);
                infoItem.setText("*Please send us your Comments/Complaints*");
                clearCommands();
                form.addCommand(homeCommand);
                form.addCommand(sendCommentCommand);
                form.append(infoItem);
                form.append(feedbackEmailField);
                form.append(commentsField);
                display.setCurrent(form);
            } else if (selection.equals("Forgot Password")) {
                form.deleteAll();
                form.setTitle("[Forgot Password]");
                // forgotEmailField exists only after this screen has been opened, which is also
                // the only place retrieveCommand is added.
                forgotEmailField = new TextField("Enter email", "", 50, TextField.EMAILADDR);
                infoItem.setText("*The email address you used during registration");
                clearCommands();
                form.addCommand(homeCommand);
                form.addCommand(retrieveCommand);
                form.append(forgotEmailField);
                form.append(infoItem);
                display.setCurrent(form);
            } else if (selection.equals("About")) {
                form.deleteAll();
                ImageItem image = new ImageItem(
                        "",
                        aboutImage, Item.LAYOUT_CENTER, null);
                form.setTitle("[About]");
                messageItem.setText("    Text Dey Go v1.5 \nby \nSAMPLECO®\n© 2010, 2012\nBugs and Comments to:\nsupport@bulksms.example\n+2340000000000");
                clearCommands();
                form.addCommand(homeCommand);
                form.append(image);
                form.append(messageItem);
                form.append(footerItem);
                display.setCurrent(form);
            } else if (selection.equals("Help")) {
                form.deleteAll();
                form.setTitle("[Help]");
                clearCommands();
                form.addCommand(homeCommand);
                messageItem.setText("- Register/Login\nPurchase SMS @\n=N=3.20k ($0.02)/SMS\n\n[3-Payment Methods]\nBank Deposit:\nGuaranty Trust Bank\nSAMPLECO Enterprises\n0000000000\n(Use 'login email' as 'Depositors Name')\n\nOnline:\nPaxum\npayments@bulksms.example\n(type 'login email' in Note)\n< Signup free Paxum a/c at http://bit.ly/paxumcard >\n\nLiberty Reserve:\nU0000000\n(type 'login email' in memo)\n<Signup free Liberty Reserve a/c at http://bit.ly/signupliberty\n\n[ENQUIRIES]\nEmail: support@bulksms.example\nPhone(Mon-Fri):\n2340000000000\n2340000000001");
                form.append(messageItem);
                display.setCurrent(form);
            } else if (selection.equals("Terms & Conditions")) {
                form.deleteAll();
                clearCommands();
                form.addCommand(homeCommand);
                form.setTitle("[Terms & Conditions]");
                messageItem.setText("BY ACCESSING/USING ANY PART OF THIS MOBILE APPLICATIONS SERVICE, "
                        + "THE USER IS AGREEING TO THE TERMS AND CONDITIONS OF THIS SERVICE AGREEMENT, AND CONSENT TO BE BOUND BY AND BECOME A PARTY "
                        + "TO THIS SERVICE AGREEMENT.\n\n"
                        + "TEXT DEY GO RESERVES THE RIGHT TO REMOVE/DISABLE USER ACCOUNT FROM OBRINIA IF IT SUSPECTS ANY FORM OF SPAM, SCAM OR "
                        + "OTHER ILLEGAL ACTIVITIES.\n\n"
                        + "SHOULD THE USER NOT AGREE TO THESE TERMS AND CONDITIONS OF THIS SERVICE AGREEMENT, OR "
                        + "CANNOT COMPLY WITH THESE TERMS AND CONDITIONS,"
                        + "HE/SHE/IT SHOULD CLOSE THIS MOBILE APPLICATION; "
                        + "THEREFORE TERMINATING"
                        + "THE REGISTRATION PROCESS WILLFULLY, AND AGREEING "
                        + "TO STOP ALL USE OF THE SERVICE AND SURRENDERING ANY AND ALL "
                        + "AUTHORITY TO USE THE SERVICE.");
                form.append(messageItem);
                display.setCurrent(form);

            } else if (selection.equals("New SMS")) {
                display.setCurrent(messageBox);
            } else if (selection.equals("Advertisement")) {
                this.showRecharge();
            } else if (selection.equals("Check SMS Balance")) {
                try {
                    // showLoading runs before the thread starts, so the loading form is already
                    // current when the task begins its 220 ms wait.
                    this.showLoading("[Balance]");
                    Thread thread = new Thread(new BalanceTask(this));
                    thread.start();
                } catch (Exception e) {
                }
            } else if (selection.equals("Exit")) {
                try {
                    // notifyDestroyed sits in finally, so the MIDlet exits even if destroyApp
                    // throws.
                    destroyApp(true);
                } catch (MIDletStateChangeException e) {
                    e.printStackTrace();
                } finally {
                    notifyDestroyed();
                }
            }
        } else if (c == logoutCommand) {
            // Logging out rebuilds the login form, keeping the email text and clearing the
            // password.
            form.deleteAll();
            form.setTitle("[LOGIN]");
            form.append(emailField);
            passwordField.setString("");
            form.append(passwordField);
            clearCommands();
            form.addCommand(loginCommand);
            form.addCommand(homeCommand);
            display.setCurrent(form);
        }

        if (c == homeCommand) {
            clearCommands();
            // Home always builds a new main-menu List that replaces whichever list menuList held,
            // including the messaging menu, so its quit command, ticker and listener must be set
            // again.
            menuList = new List("[Welcome to Text Dey Go]", List.IMPLICIT, menuLabels, menuIcons);
            menuList.addCommand(quitCommand);
            menuList.setTicker(ticker);
            menuList.setCommandListener(this);
            display.setCurrent(menuList);
        }
        if (c == quitCommand) {
            try {
                destroyApp(true);
            } catch (MIDletStateChangeException e) {
                e.printStackTrace();
            } finally {
                notifyDestroyed();
            }
        }

        if (c == sendToCommand) {
            // From the message box, Send To opens the recipient count screen; pressed again on
            // that form, it checks the count.
            if (d == messageBox) {
                form.deleteAll();
                clearCommands();
                form.setTitle("[Recipients]");
                form.addCommand(backCommand);
                form.addCommand(sendToCommand);
                form.append(recipientCountField);
                display.setCurrent(form);
            } else if (d == form) {
                if (form.getTitle().equals("[Recipients]")) {
                    String count = recipientCountField.getString();
                    // The "" and "-" tests must come first, since parseInt would throw on them.
                    // Only 1..150 passes: "150" goes on, while "151" and "0" are rejected.
                    if (count.equals("") || count.equals("-") || count.equals("0") || Integer.parseInt(count) > 150 || Integer.parseInt(count) < 1) {
                        form.deleteAll();
                        clearCommands();
                        form.setTitle("[Recipients]");
                        form.addCommand(backCommand);
                        form.addCommand(sendToCommand);
                        recipientCountField.setString("");
                        form.append(recipientCountField);
                        display.setCurrent(form);
                        Alert alert = new Alert("", "Enter a number between\n1 & 150", null, AlertType.ERROR);
                        // Passing the current displayable makes the alert return to the rebuilt
                        // recipients form once it is dismissed.
                        display.setCurrent(alert, display.getCurrent());
                    } else {
                        // showSendScreen parses the count again and relies on the check above
                        // having passed.
                        showSendScreen();
                    }
                }
            }
        }
        if (c == backCommand) {
            // Back tells screens apart by the sending displayable plus the form title, so the
            // titles set elsewhere must match these strings exactly.
            if (d == form && form.getTitle().equals("[Recipients]")) {
                display.setCurrent(messageBox);
            } else if (d == messageBox) {
                // Leaving the message box goes to the messaging menu, the list that carries the
                // logout command.
                menuList = new List("[Messaging]", List.IMPLICIT, messagingLabels, messagingIcons);
                clearCommands();
                menuList.addCommand(logoutCommand);
                menuList.setTicker(ticker);
                menuList.setCommandListener(this);
                display.setCurrent(menuList);
            } else if (d == form && form.getTitle().equals("[Send]")) {
                form.deleteAll();
                clearCommands();
                form.setTitle("[Recipients]");
                form.addCommand(backCommand);
                form.addCommand(sendToCommand);
                form.append(recipientCountField);
                display.setCurrent(form);
            } else if (d == form && form.getTitle().equals("[RECHARGE]")) {
                showMessaging();
                display.setCurrent(menuList);
            } else if (d == form && form.getTitle().equals("[SEND SMS]")) {
                showSendScreen();
            }

        }
        if (c == retrieveCommand) {
            String email = forgotEmailField.getString();
            if (email.equals("")) {
                Alert alert = new Alert("", "Type a Valid email address!!", null, AlertType.INFO);
                display.setCurrent(alert, display.getCurrent());
            } else {
                try {
                    this.showLoading("[Retrieving Password]");
                    Thread thread = new Thread(new ForgotPasswordTask(this));
                    thread.start();
                } catch (Exception e) {
                }
            }
        }

        if (c == loginCommand) {
            if (emailField.getString().equals("") || passwordField.getString().equals("")) {
                Alert alert = new Alert("LOGIN", "Enter Username/Password", null, AlertType.INFO);
                display.setCurrent(alert);
            } else {
                try {
                    this.showLoading("[LOGIN]");
                    Thread thread = new Thread(new LoginTask(this));
                    thread.start();
                } catch (Exception e) {
                }
            }
        }
        if (c == sendCommand) {
            // joinAddresses must run before the test below, because it is what sets noRecipients.
            recipients = SmsGatewayClient.stripSpaces(joinAddresses(recipientFields));

            if (fromField.getString().equals("") || noRecipients) {
                Alert alert = new Alert("", "Fill From/To Field(s)!!", null, AlertType.INFO);
                display.setCurrent(alert);
            } else {
                try {
                    showLoading("[Sending SMS]");
                    Thread thread = new Thread(new SendSmsTask(this));
                    thread.start();
                } catch (Exception e) {
                }
            }
        }

        if (c == registerCommand) {
            // These four fields are created by showRegisterForm, the only screen that adds
            // registerCommand.
            if (validEmailField.getString().equals("") || fullNameField.getString().equals("") || regPasswordField.getString().equals("") || phoneField.getString().equals("")) {
                Alert alert = new Alert("", "Please fill all fields!!", null, AlertType.INFO);
                display.setCurrent(alert);
            } else {
                try {
                    showLoading("[Registering]");
                    Thread thread = new Thread(new RegisterTask(this));
                    thread.start();
                } catch (Exception e) {
                }
            }
        }

        if (c == sendCommentCommand) {
            // Both fields come from the Feedback screen, the only place sendCommentCommand is
            // added.
            if (feedbackEmailField.getString().equals("") || commentsField.getString().equals("")) {
                Alert alert = new Alert("", "Pls fill both fields!!", null, AlertType.INFO);
                display.setCurrent(alert, display.getCurrent());
            } else {
                try {
                    showLoading("[Sending Comment]");
                    Thread thread = new Thread(new CommentTask(this));
                    thread.start();
                } catch (Exception e) {
                }
            }
        }
        if (c == cancelCommand) {
        
            try {
                this.wait();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
                
            display.setCurrent(null);
        
        
        }
        if (c == loadCommand) {

            // Only emptiness is checked here; the field itself limits input to 12 numeric
            // characters.
            if (rechargeCodeField.getString().equals("")) {
                Alert alert = new Alert("", "Type 12 Digit PIN!", null, AlertType.INFO);
                display.setCurrent(alert, display.getCurrent());
            } else {
                try {
                    this.showLoading("[Requesting]");
                    Thread thread = new Thread(new RechargeTask(this));
                    thread.start();
                } catch (Exception e) {
                }
            }
        }
    }

    /**
     * Builds the Send form: the From field, then one To field per requested recipient, so a count
     * of "3" gives four items. New To fields are created on every call, so numbers typed before
     * leaving this screen are lost, while the reused From field keeps its text.
     */
    public final void showSendScreen() {
        form.deleteAll();
        clearCommands();
        form.setTitle("[Send]");
        form.addCommand(backCommand);
        form.addCommand(sendCommand);
        recipientFields = new TextField[Integer.parseInt(recipientCountField.getString())];

        form.append(fromField);
        for (int i = 0; i < recipientFields.length; i++) {
            recipientFields[i] = new TextField("To:", "", 20, TextField.PHONENUMBER);
            form.append(recipientFields[i]);
            display.setCurrent(form);
        }
    }

    /**
     * Appends each non-blank field followed by a comma and skips blanks, so the result ends with a
     * comma; for example "080", "", "070" gives "080,070,". noRecipients is reset first and
     * cleared at the first non-blank field, so input that is all blank returns "" with
     * noRecipients true.
     */
    private String joinAddresses(TextField[] addrFields) {
        noRecipients = true;
        StringBuffer buffer = new StringBuffer();
        for (int i = 0; i < addrFields.length; i++) {
            if (!addrFields[i].getString().equals("")) {
                buffer.append(addrFields[i].getString().concat(","));
                noRecipients = false;
            }
        }
        return buffer.toString();
    }

    /**
     * Removes every command that any screen adds to the shared form, plus logout and quit from the
     * current menu list. In MIDP, removing a command that is not present does nothing, so this can
     * be called from any screen.
     */
    public final void clearCommands() {
        form.removeCommand(loginCommand);
        form.removeCommand(homeCommand);
        form.removeCommand(backCommand);
        form.removeCommand(logoutCommand);
        form.removeCommand(sendToCommand);
        form.removeCommand(quitCommand);
        form.removeCommand(sendCommand);
        form.removeCommand(registerCommand);
        form.removeCommand(retrieveCommand);
        form.removeCommand(sendCommentCommand);
        form.removeCommand(saveCommand);
        form.removeCommand(deleteCommand);
        form.removeCommand(loadCommand);
        menuList.removeCommand(logoutCommand);
        menuList.removeCommand(quitCommand);
    }

    /**
     * Turns the shared form into a loading screen titled with label: statusItem at index 0 and the
     * running gauge at index 1, the layout the tasks rely on when they replace index 1. statusItem
     * and detailItem are recreated, so tasks must read them through the accessors after this call,
     * and the loading form carries no commands.
     */
    private void showLoading(String label) {

        form.deleteAll();
        form.setTitle(label);

        statusItem = new StringItem("Status:", "");
        detailItem = new StringItem("Message", "");
        progressGauge = new Gauge(" ", false, Gauge.INDEFINITE, Gauge.CONTINUOUS_RUNNING);
        progressGauge.setLayout(Item.LAYOUT_CENTER);
        statusItem.setText("Loading. . .");
        form.append(statusItem);
        form.append(progressGauge);
        clearCommands();
        display.setCurrent(form);
    }

    /**
     * Item command handler for the footer hyperlink: it asks the platform to open the web address,
     * ignores any failure to do so, then exits the MIDlet.
     */
    public void commandAction(Command c, Item item) {
        if (c == defaultCommand) {
            try {
                this.platformRequest("http://www.bulksms.example");
            } catch (Exception e) {
            }
            try {
                destroyApp(true);
            } catch (MIDletStateChangeException e) {
                e.printStackTrace();
            }
            notifyDestroyed();
        }
    }

    /**
     * Also replaces infoItem with a new StringItem, so the feedback and forgot-password screens
     * use this new one from then on.
     */
    public final void showRecharge() {
        form.deleteAll();
        form.setTitle("[RECHARGE]");
        rechargeCodeField = new TextField("Type TDG-DIGITS", "", 12, TextField.NUMERIC);
        infoItem = new StringItem("", "");
        infoItem.setText("Type the 12 Digit Code and Select 'Load'");
        clearCommands();
        form.addCommand(loadCommand);
        form.addCommand(backCommand);
        form.append(rechargeCodeField);
        form.append(infoItem);
        display.setCurrent(form);
    }

    /**
     * Creates fresh registration fields on every call, so earlier input is discarded; label
     * becomes the form title.
     */
    public final void showRegisterForm(String label) {
        form.deleteAll();
        form.setTitle(label);
        validEmailField = new TextField("Valid Email:", "", 50, TextField.EMAILADDR);
        fullNameField = new TextField("Full Name:", "", 30, TextField.ANY);
        regPasswordField = new TextField("Password (Max. 20):", "", 20, TextField.PASSWORD);
        phoneField = new TextField("Phone Number:", "", 20, TextField.PHONENUMBER);
        clearCommands();
        form.addCommand(registerCommand);
        form.addCommand(homeCommand);

        form.append(validEmailField);
        form.append(fullNameField);
        form.append(regPasswordField);
        form.append(phoneField);
        display.setCurrent(form);
    }

    /**
     * Keeps the email field's text between visits but always clears the password.
     */
    public final void showLoginForm() {
        form.deleteAll();
        form.setTitle("[LOGIN]");
        form.append(emailField);
        passwordField.setString("");
        form.append(passwordField);
        clearCommands();
        form.addCommand(homeCommand);
        form.addCommand(loginCommand);
        display.setCurrent(form);
    }

    /**
     * Builds a new messaging List on every call; logoutCommand is its only command, and the
     * listener must be set again on the new object.
     */
    public final void showMessaging() {
        menuList = new List("[Messaging]", List.IMPLICIT, messagingLabels, messagingIcons);
        clearCommands();
        menuList.addCommand(logoutCommand);
        menuList.setTicker(ticker);
        menuList.setCommandListener(this);
        display.setCurrent(menuList);
    }

    // Accessors used by the background tasks
    static List getMenuList(ObriNia app) {
        // Each accessor reads the field at call time, so a task that runs after homeCommand or
        // showMessaging has replaced menuList gets the new list.
        return app.menuList;
    }

    static Command getLogoutCommand(ObriNia app) {
        return app.logoutCommand;
    }

    static Display getDisplay(ObriNia app) {
        return app.display;
    }

    static TextField getForgotEmailField(ObriNia app) {
        return app.forgotEmailField;
    }

    static StringItem getStatusItem(ObriNia app) {
        // statusItem is null until the first showLoading call.
        return app.statusItem;
    }

    static Form getForm(ObriNia app) {
        return app.form;
    }

    static StringItem getDetailItem(ObriNia app) {
        return app.detailItem;
    }

    static Command getHomeCommand(ObriNia app) {
        return app.homeCommand;
    }

    static TextField getEmailField(ObriNia app) {
        return app.emailField;
    }

    static TextField getPasswordField(ObriNia app) {
        return app.passwordField;
    }

    static TextBox getMessageBox(ObriNia app) {
        return app.messageBox;
    }

    static TextField getFromField(ObriNia app) {
        return app.fromField;
    }

    static TextField getValidEmailField(ObriNia app) {
        return app.validEmailField;
    }

    static TextField getFullNameField(ObriNia app) {
        return app.fullNameField;
    }

    static TextField getRegPasswordField(ObriNia app) {
        return app.regPasswordField;
    }

    static TextField getPhoneField(ObriNia app) {
        return app.phoneField;
    }

    static Command getLoginCommand(ObriNia app) {
        return app.loginCommand;
    }

    static TextField getFeedbackEmailField(ObriNia app) {
        return app.feedbackEmailField;
    }

    static TextField getCommentsField(ObriNia app) {
        return app.commentsField;
    }

    static TextField getRechargeCodeField(ObriNia app) {
        return app.rechargeCodeField;
    }
}
