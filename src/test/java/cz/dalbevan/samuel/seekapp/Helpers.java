package cz.dalbevan.samuel.seekapp;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import cz.dalbevan.samuel.seekapp.activity.CardsListActivity;
import cz.dalbevan.samuel.seekapp.model.OneCard;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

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
            CardServer server = CardServer.start(0);
            System.setProperty("http.proxyHost", "127.0.0.1");
            System.setProperty("http.proxyPort", String.valueOf(server.getPort()));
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

    public static void assertStarted(Activity from, Class<?> screen, String extra, int value) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        assertEquals(value, next.getIntExtra(extra, -1));
    }

    /** Runs the main looper until the app's own background threads have ended and it is idle. */
    public static void idle() {
        long end = System.currentTimeMillis() + 30000;
        do {
            shadowOf(Looper.getMainLooper()).idle();
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("the app's background work did not end");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        } while (appThreadsAlive());
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static boolean appThreadsAlive() {
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread.isAlive() && thread.getClass().getName().startsWith("cz.dalbevan.")) {
                return true;
            }
        }
        return false;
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

    /** A whole card, as the server would send it for the list of a challenge. */
    public static OneCard card(int id, int masterId, String topic, int category, int language) {
        return new OneCard(id, masterId, topic, "Verse " + id, "Content " + id, category,
                "2020-01-01", language, "A 1:1", "B 2:2", "C 3:3", false);
    }
}
