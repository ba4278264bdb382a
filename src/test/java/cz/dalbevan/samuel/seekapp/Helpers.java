package cz.dalbevan.samuel.seekapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TextView;

import cz.dalbevan.samuel.seekapp.activity.CardsListActivity;
import cz.dalbevan.samuel.seekapp.activity.OneCardActivity;
import cz.dalbevan.samuel.seekapp.model.OneCard;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;

import stubs.CardServer;

/**
 * The steps the app's tests share: the card server's stand-in, opening screens as the app starts
 * them, and waiting for the app's background work.
 */
public final class Helpers {

    private Helpers() {
    }

    /** Starts the card server's stand-in once for the JVM and points HTTP connections at it. */
    public static void useCardServer() throws Exception {
        if (System.getProperty("http.proxyPort") == null) {
            CardServer.startAsProxy();
        }
    }

    public static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    public static SharedPreferences prefs() {
        return context().getSharedPreferences("prefs", Context.MODE_PRIVATE);
    }

    /** The first screen, opened through the manifest's launcher entry. */
    public static MainActivity launch() {
        Intent intent = context().getPackageManager().getLaunchIntentForPackage(context().getPackageName());
        return (MainActivity) open(intent);
    }

    /** Presses a challenge on the first screen and waits for its list. */
    public static CardsListActivity openChallenge(int buttonId) {
        MainActivity main = launch();
        main.findViewById(buttonId).performClick();
        CardsListActivity list = (CardsListActivity) follow(main);
        idle();
        return list;
    }

    /** Opens the screen that the given one started last. */
    public static Activity follow(Activity from) {
        return open(shadowOf(from).getNextStartedActivity());
    }

    public static Activity open(Intent intent) {
        try {
            Class<? extends Activity> screen =
                    Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            return Robolectric.buildActivity(screen, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Checks the screen that the given one started last, and one of its extras. */
    public static Intent assertStarted(Activity from, Class<?> screen, String extra, int value) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        assertEquals(value, next.getIntExtra(extra, -1));
        return next;
    }

    /** Runs the main looper until the app's own background threads have ended and it is idle. */
    public static void idle() {
        waitFor(() -> appThreads() == 0);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds. */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 30000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("waited in vain");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** How many of the app's own background threads are running. */
    public static int appThreads() {
        int count = 0;
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread.isAlive() && thread.getClass().getName().startsWith("cz.dalbevan.")) {
                count++;
            }
        }
        return count;
    }

    /**
     * A proxy in front of the card server's stand-in that holds each request until it is released,
     * then answers it with the given status: a 200 with what the stand-in answers, else no body.
     */
    public static final class HeldProxy implements AutoCloseable {
        private final String cardServerPort = System.getProperty("http.proxyPort");
        private final CountDownLatch reached = new CountDownLatch(1);
        private final CountDownLatch released = new CountDownLatch(1);
        private final HttpServer server;
        private int status;

        /** Starts the proxy and points HTTP connections at it. */
        public HeldProxy() throws IOException {
            Proxy cardServer = new Proxy(Proxy.Type.HTTP,
                    new InetSocketAddress("127.0.0.1", Integer.parseInt(cardServerPort)));
            server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
            server.createContext("/", exchange -> {
                reached.countDown();
                try {
                    released.await();
                } catch (InterruptedException e) {
                    throw new IOException(e);
                }
                byte[] body = status != 200 ? new byte[0]
                        : exchange.getRequestURI().toURL().openConnection(cardServer).getInputStream().readAllBytes();
                exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
                exchange.getResponseBody().write(body);
                exchange.close();
            });
            server.start();
            System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
        }

        /** Waits until a request is held, and points later ones at the stand-in again. */
        public void awaitRequest() throws InterruptedException {
            assertTrue("no request came", reached.await(30, TimeUnit.SECONDS));
            System.setProperty("http.proxyPort", cardServerPort);
        }

        /** Lets the held requests, and any later ones, go on with the status. */
        public void release(int status) {
            this.status = status;
            released.countDown();
        }

        @Override
        public void close() {
            System.setProperty("http.proxyPort", cardServerPort);
            release(503);
            server.stop(0);
        }
    }

    /** The row of the list at the position, as the list's adapter builds it. */
    public static View row(Activity list, int position) {
        ListView listView = list.findViewById(R.id.cardListView);
        return listView.getAdapter().getView(position, null, listView);
    }

    public static List<OneCard> cards(Activity list) {
        ListView listView = list.findViewById(R.id.cardListView);
        List<OneCard> cards = new ArrayList<>();
        for (int i = 0; i < listView.getAdapter().getCount(); i++) {
            cards.add((OneCard) listView.getAdapter().getItem(i));
        }
        return cards;
    }

    public static List<String> topics(Activity list) {
        List<String> topics = new ArrayList<>();
        for (OneCard card : cards(list)) {
            topics.add(card.getTopic());
        }
        return topics;
    }

    /** The card screen, opened for the master id as a row of the list opens it. */
    public static OneCardActivity openCard(int masterId) {
        Intent intent = new Intent(context(), OneCardActivity.class);
        intent.putExtra("master_id", masterId);
        OneCardActivity card = (OneCardActivity) open(intent);
        idle();
        return card;
    }

    /** Chooses the item of the card screen's menu; gives what it started. */
    public static Intent chooseFromMenu(OneCardActivity card, int item) {
        card.findViewById(R.id.menu_button).performClick();
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(item));
        return shadowOf(card).getNextStartedActivity();
    }

    public static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** The message of the dialog shown last. */
    public static String dialogMessage() {
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString();
    }

    /** The resource that the drawable was made from. */
    public static int resourceOf(Drawable drawable) {
        return shadowOf(drawable).getCreatedFromResId();
    }

    /** A whole card, as the server would send it for the list of a challenge. */
    public static OneCard card(int id, int masterId, String topic, int category, int language) {
        return new OneCard(id, masterId, topic, "Verse " + id, "Content " + id, category,
                "2020-01-01", language, "A 1:1", "B 2:2", "C 3:3", false);
    }
}
