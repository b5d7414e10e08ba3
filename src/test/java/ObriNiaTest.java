/*
 * Runs the ObriNia MIDlet end to end inside MicroEmulator's headless host, with its HTTP requests
 * sent through proxy settings to an in-process SmsGateway. Tests run in name order and share one
 * running MIDlet and the gateway's in-memory accounts, credit and used PINs, so each relies on the
 * state the one before it leaves: registration before login, and login before balance, send and
 * recharge. Every helper first polls the current Displayable with await until a condition holds,
 * then acts through DisplayAccess.commandAction the way a key press would.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.Arrays;
import java.util.function.Predicate;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextBox;
import javax.microedition.lcdui.TextField;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;
import org.microemu.device.ui.CommandUI;

import obriNia.ObriNia;
import obriNia.SplashCanvas;

/**
 * Drives the one MIDlet that MicroEmulator's headless host starts, job after job, against the
 * gateway stand-in; each test starts where the one before it ends.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class ObriNiaTest {

    /**
     * The one account registered, logged into and asked for its password across the tests.
     */
    private static final String EMAIL = "ada@mail.example";
    /**
     * Shared by every test; later tests read its port and add PINs to it.
     */
    private static SmsGateway gateway;

    @BeforeClass
    public static void start() throws Exception {
        // Port 0 lets the system pick a free port, which port() reads back for the proxy settings.
        gateway = new SmsGateway(0);
        // Set before the MIDlet starts, so its HTTP requests reach the local gateway whatever host
        // their URLs name.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(gateway.port()));
        Headless.main(new String[] {"--appclassloader", "system", "obriNia.ObriNia"});
    }

    @Test
    public void test01Start() {
        // The splash must be seen first; the main list follows it.
        await("the splash", d -> d instanceof SplashCanvas);
        List menu = list("[Text Dey Go v1.0]");
        // The menu holds eight entries, and index 6 is the terms page.
        assertEquals(8, menu.size());
        assertEquals("Terms & Conditions", menu.getString(6));
    }

    @Test
    public void test02Register() {
        // An empty submit must be refused with an alert before any request is made.
        choose("Register");
        form("[Details]");
        press("Register");
        assertEquals("Please fill all fields!!", dismissAlert());
        fillRegistration();
        press("Register");
        // On success the login form opens with the registered email already filled in.
        assertEquals("SUCCESS!!\nType Password to Login", dismissAlert());
        assertEquals(EMAIL, field(form("[LOGIN]"), "Email:").getString());

        press("Home");
        choose("Register");
        fillRegistration();
        press("Register");
        // The gateway's "dup" brings the empty registration form back.
        assertEquals("", field(form("[Details]", 4), "Valid Email:").getString());
        fillRegistration();
        // Going offline only after the fields are filled makes the request itself fail.
        offline(true);
        press("Register");
        // So does a request that gets no reply.
        assertEquals("", field(form("[Details]", 4), "Valid Email:").getString());
        offline(false);
        press("Home");
    }

    @Test
    public void test03Login() {
        choose("Login");
        // Clears the email that registration left on the login form, so the empty-field alert
        // fires.
        field(form("[LOGIN]"), "Email:").setString("");
        press("LOGIN");
        assertEquals("Enter Username/Password", dismissAlert());
        // The password is "se&cret"; its part before '&' is refused. A refused login rebuilds the
        // LOGIN form, with its password cleared.
        login("se");
        assertEquals("", field(form("[LOGIN]", 2), "Password:").getString());
        login("se&cret");
        list("[Messaging]");
    }

    @Test
    public void test04Balance() {
        choose("Check SMS Balance");
        // A new account starts with no credit.
        assertEquals("BALANCE 0", dismissAlert());
    }

    @Test
    public void test05NewSms() {
        choose("New SMS");
        ((TextBox) await("the message box", d -> d instanceof TextBox)).setString("Tom & Jerry");
        press("SendTo");
        TextField count = field(form("[Recipients]"), "Total Number of Recipients?\n[Max. 150]");
        // 151 is above the stated maximum of 150, so the count field comes back empty.
        count.setString("151");
        press("SendTo");
        assertEquals("", field(form("[Recipients]"), "Total Number of Recipients?\n[Max. 150]").getString());
        count.setString("2");
        press("SendTo");
        Form send = form("[Send]");
        // A count of 2 gives three items: the sender field and two recipient fields.
        assertEquals(3, send.size());
        press("Send");
        assertEquals("Fill From/To Field(s)!!", dismissAlert());
        fillSend();
        // No credit: the gateway's ER brings the send screen back with new, empty To fields.
        assertEquals("", field(form("[Send]", 3), "To:").getString());
        offline(true);
        fillSend();
        // So does a send that gets no reply.
        assertEquals("", field(form("[Send]", 3), "To:").getString());
        offline(false);

        press("Back");
        form("[Recipients]");
        press("Back");
        await("the message box", d -> d instanceof TextBox);
        press("Back");
        // This PIN is worth 5 SMS and is loaded through the Advertisement entry, which opens the
        // recharge screen.
        gateway.addPin("000000000005", 5);
        choose("Advertisement");
        recharge("000000000005");
        press("Back");
        choose("New SMS");
        press("SendTo");
        form("[Recipients]");
        // The recipient count is accepted as it stands, leading to a send form that fillSend can
        // fill.
        press("SendTo");
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        PrintStream console = System.out;
        // The gateway prints on this JVM's console, so stdout is captured with autoflush to read
        // what it delivered.
        System.setOut(new PrintStream(printed, true));
        fillSend();
        assertEquals("MESSAGE SENT\n", dismissAlert());
        System.setOut(console);
        // The stand-in prints each SMS that it delivers.
        assertTrue(printed.toString().contains("SMS from Ada to 08022223333: Tom & Jerry\n"));
        press("Back");
        choose("Check SMS Balance");
        // 5 credits minus 2 recipients leaves 3.
        assertEquals("BALANCE 3", dismissAlert());
    }

    @Test
    public void test06Recharge() {
        choose("Advertisement");
        form("[RECHARGE]");
        press("Load");
        assertEquals("Type 12 Digit PIN!", dismissAlert());
        gateway.addPin("000000000007", 7);
        // The first load adds 7 SMS; the same PIN again is refused as used, and an unknown PIN is
        // refused too, so 3 + 7 gives BALANCE 10.
        recharge("000000000007");
        recharge("000000000007");
        recharge("000000000008");
        press("Back");
        choose("Check SMS Balance");
        assertEquals("BALANCE 10", dismissAlert());
    }

    @Test
    public void test07LogoutAndHome() {
        press("LogOut");
        // Logging out returns to the login form with its password cleared.
        assertEquals("", field(form("[LOGIN]"), "Password:").getString());
        press("Home");
        list("[Welcome to Text Dey Go]");
    }

    @Test
    public void test08ForgotPassword() {
        choose("Forgot Password");
        form("[Forgot Password]");
        press("Retrieve");
        assertEquals("Type a Valid email address!!", dismissAlert());
        press("Home");
        // The gateway answers an existing email with TRUE and an unknown one with 0, shown as
        // these two details.
        assertEquals("Password Sent to your Email", retrieve(EMAIL));
        assertEquals("Email Doesn't Exist", retrieve("nobody@mail.example"));
    }

    @Test
    public void test09Feedback() {
        choose("Feedback");
        Form feedback = form("[Feed Back]");
        press("Send!");
        assertEquals("Pls fill both fields!!", dismissAlert());
        field(feedback, "Email:").setString(EMAIL);
        field(feedback, "Comments/Complaints:").setString("Works well");
        press("Send!");
        // Item 0 of the loading form holds the status and item 1 the detail shown to the user.
        assertEquals("Thanks for your Comment", reply("[Sending Comment]", "Comment Sent"));
        press("Home");
    }

    @Test
    public void test10HelpAboutAndTerms() {
        assertTrue(page("Help", "[Help]").contains("[3-Payment Methods]"));
        assertTrue(page("About", "[About]").contains("Text Dey Go v1.5"));
        assertTrue(page("Terms & Conditions", "[Terms & Conditions]").startsWith("BY ACCESSING/USING"));
    }

    @Test
    public void test11Exit() {
        // Passes once the current MIDlet is no longer an ObriNia instance.
        choose("Exit");
        await("the MIDlet's end", d -> !(MIDletBridge.getCurrentMIDlet() instanceof ObriNia));
    }

    /**
     * Fills all four fields of the registration form that is currently shown; the password holds
     * '&' like the login in test03.
     */
    private static void fillRegistration() {
        Form form = form("[Details]");
        field(form, "Valid Email:").setString(EMAIL);
        field(form, "Full Name:").setString("Ada Obi");
        field(form, "Password (Max. 20):").setString("se&cret");
        field(form, "Phone Number:").setString("08011112222");
    }

    private static void login(String password) {
        Form form = form("[LOGIN]");
        field(form, "Email:").setString(EMAIL);
        field(form, "Password:").setString(password);
        press("LOGIN");
    }

    private static void fillSend() {
        Form form = form("[Send]");
        field(form, "From [e.g. John]:").setString("Ada");
        ((TextField) form.get(1)).setString("08022223333");
        ((TextField) form.get(2)).setString("08044445555");
        press("Send");
    }

    /** Loads a PIN on the recharge screen and waits for the screen to come back. */
    private static void recharge(String pin) {
        // Waits for the two-item form, so each load starts only after the task before it has
        // rebuilt the screen.
        field(form("[RECHARGE]", 2), "Type TDG-DIGITS").setString(pin);
        press("Load");
        // Waiting again keeps the next load or press from racing the running task.
        form("[RECHARGE]", 2);
    }

    private static String retrieve(String email) {
        choose("Forgot Password");
        field(form("[Forgot Password]"), "Enter email").setString(email);
        press("Retrieve");
        // No status is checked here, only the detail text.
        String detail = reply("[Retrieving Password]", null);
        press("Home");
        return detail;
    }

    /** Waits for a task to write its result into the loading form, and returns the detail text. */
    private static String reply(String title, String status) {
        // The loading form counts as answered only once it holds a second item that is a
        // StringItem.
        Form form = (Form) await("a reply", d -> d instanceof Form && title.equals(d.getTitle())
                && ((Form) d).size() > 1 && ((Form) d).get(1) instanceof StringItem);
        if (status != null) {
            assertEquals(status, ((StringItem) form.get(0)).getText());
        }
        return ((StringItem) form.get(1)).getText();
    }

    private static String page(String entry, String title) {
        choose(entry);
        Form form = form(title);
        // A one-item page keeps its text in item 0; a longer one has it in item 1.
        String text = ((StringItem) form.get(form.size() == 1 ? 0 : 1)).getText();
        press("Home");
        return text;
    }

    /** Points the proxy at a port where nothing listens, as when the network is down, or back. */
    private static void offline(boolean down) {
        // The proxy properties are read as each connection opens, so the change applies from the
        // next request; nothing is expected to listen on port 1.
        System.setProperty("http.proxyPort", down ? "1" : String.valueOf(gateway.port()));
    }

    private static DisplayAccess access() {
        return MIDletBridge.getMIDletAccess().getDisplayAccess();
    }

    private static Displayable await(String what, Predicate<Displayable> ready) {
        // Polls every 20 ms for up to 10 seconds and returns the first screen that passes the
        // test.
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            Displayable current = access().getCurrent();
            if (current != null && ready.test(current)) {
                return current;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        Displayable shown = access().getCurrent();
        // The failure message names the title of whatever screen is shown at timeout.
        throw new AssertionError("waited for " + what + ", but " + (shown == null ? null : shown.getTitle()) + " is shown");
    }

    private static Form form(String title) {
        return (Form) await(title, d -> d instanceof Form && title.equals(d.getTitle()));
    }

    /**
     * Waits for a task to end with the form that it rebuilds, holding all its fields. The task then
     * shows an alert over the form, which MicroEmulator either drops or keeps, as its queued
     * setCurrent of the form runs after or before the alert; a kept one is dismissed.
     */
    private static Form form(String title, int size) {
        return (Form) await(title, d -> {
            // Any thread with a frame in an obriNia class ending in Task means a request is still
            // running, so the screen isn't final yet.
            if (Thread.getAllStackTraces().values().stream().flatMap(Arrays::stream)
                    .anyMatch(frame -> frame.getClassName().matches("obriNia\\.\\w+Task"))) {
                return false;
            }
            if (d instanceof Alert) {
                // An alert shown over the rebuilt form is dismissed here so that the form can
                // become current.
                access().commandAction(Alert.DISMISS_COMMAND, d);
            }
            // Requiring a TextField at item 0 excludes a same-titled form whose first item is not
            // a text field.
            return d instanceof Form && title.equals(d.getTitle()) && ((Form) d).size() == size
                    && ((Form) d).get(0) instanceof TextField;
        });
    }

    private static List list(String title) {
        return (List) await(title, d -> d instanceof List && title.equals(d.getTitle()));
    }

    /**
     * Matches the exact label on TextField items only, so text items with the same label are
     * skipped.
     */
    private static TextField field(Form form, String label) {
        for (int i = 0; i < form.size(); i++) {
            Item item = form.get(i);
            if (item instanceof TextField && label.equals(item.getLabel())) {
                return (TextField) item;
            }
        }
        throw new AssertionError("no field " + label + " on " + form.getTitle());
    }

    private static void choose(String entry) {
        List list = (List) await("a list", d -> d instanceof List);
        for (int i = 0; i < list.size(); i++) {
            if (list.getString(i).equals(entry)) {
                // Selects the entry and fires the list's select command, as choosing it on the
                // device would.
                list.setSelectedIndex(i, true);
                access().commandAction(List.SELECT_COMMAND, list);
                return;
            }
        }
        fail("no entry " + entry + " on " + list.getTitle());
    }

    private static void press(String label) {
        // A one-slot array carries the matched command out of the lambda, which cannot assign a
        // local.
        Command[] found = new Command[1];
        Displayable shown = await(label, d -> {
            // Waits until the current screen offers a command with this label, so a press never
            // lands on a screen that lacks it.
            for (Object ui : access().getCurrentUI().getCommandsUI()) {
                if (((CommandUI) ui).getCommand().getLabel().equals(label)) {
                    found[0] = ((CommandUI) ui).getCommand();
                    return true;
                }
            }
            return false;
        });
        access().commandAction(found[0], shown);
    }

    private static String dismissAlert() {
        // Dismisses the first alert shown and returns its text for the caller to check.
        Alert alert = (Alert) await("an alert", d -> d instanceof Alert);
        access().commandAction(Alert.DISMISS_COMMAND, alert);
        return alert.getString();
    }
}
