/*
 * Covers the messages screens against the Parse backend that Host provides. The drawer opens the
 * list of enabled messages, a pull adds a message saved in the meantime, and a tapped message
 * opens its own screen. titles reads the laid-out rows in sorted order, which is why the
 * tall-screen qualifier matters. viewCount rereads a message from Parse, and pullDown fires the
 * refresh listener as the end of a pull would. A last test checks that server messages with the
 * same id count as one.
 */
package ir.lanveto.amin_library.whc.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewParent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.gson.Gson;
import com.parse.ParseObject;
import com.parse.ParseQuery;

import ir.lanveto.amin_library.Host;
import ir.lanveto.amin_library.R;
import ir.lanveto.amin_library.whc.service.domain.Message;
import ir.lanveto.amin_library.whc.service.push.model.ParseMessage;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1600dp") // room for every row
public class MessagesTest {

    @Before
    public void setUp() throws Exception {
        Host.setUp();
        Host.logIn();
    }

    @Test
    public void drawerOpensTheEnabledMessagesAndPullReloadsThem() throws Exception {
        DashboardActivity dashboard = Robolectric.buildActivity(DashboardActivity.class).setup().get();
        dashboard.findViewById(R.id.menuMessage).performClick();
        Intent intent = shadowOf(dashboard).getNextStartedActivity();
        assertEquals(MessageActivity.class.getName(), intent.getComponent().getClassName());

        RecyclerView list = Robolectric.buildActivity(MessageActivity.class, intent).setup().get()
                .findViewById(R.id.recyclerView);
        Host.await(() -> list.getAdapter().getItemCount() > 0);
        assertEquals(List.of("Lesson sources are ready", "New audio course", "Welcome to the digital library"),
                titles(list));

        // The added message is enabled and copies its picture from the first stored message.
        ParseObject added = ParseObject.create("Message");
        added.put("title", "Added later");
        added.put("enable", true);
        added.put("picture", ParseQuery.getQuery(ParseMessage.class).getFirst().getPicture());
        added.save();
        try {
            // The list's parent is taken to be the SwipeRefreshLayout.
            pullDown(list.getParent());
            Host.await(() -> list.getAdapter().getItemCount() == 4);
            assertTrue(titles(list).contains("Added later"));
        } finally {
            // Deleting in finally keeps the backend at its three messages for the other tests,
            // even when an assertion fails.
            added.delete();
        }
    }

    @Test
    public void tappedMessageShowsItsBodyAndCountsAView() throws Exception {
        MessageActivity messages = Robolectric.buildActivity(MessageActivity.class).setup().get();
        RecyclerView list = messages.findViewById(R.id.recyclerView);
        Host.await(() -> list.getAdapter().getItemCount() > 0);
        list.getChildAt(0).findViewById(R.id.lnMessageItem).performClick();
        Intent intent = shadowOf(messages).getNextStartedActivity();
        // The tapped row's intent carries the Parse object id, which is used to read the stored
        // message before the screen counts its view.
        String id = intent.getStringExtra("message_object_id");
        ParseMessage message = ParseQuery.getQuery(ParseMessage.class).get(id);

        ShowMessageActivity screen = Robolectric.buildActivity(ShowMessageActivity.class, intent).setup().get();
        TextView body = screen.findViewById(R.id.txtBody);
        Host.await(() -> body.length() > 0);
        assertEquals(message.getTitle(), ((TextView) screen.findViewById(R.id.txtTitle)).getText().toString());
        assertEquals(View.VISIBLE, body.getVisibility());
        // Showing the message must raise its stored view count by exactly one.
        Host.await(() -> viewCount(id) > message.getViewCount());
        assertEquals(message.getViewCount() + 1, viewCount(id));

        ((Spanned) body.getText()).getSpans(0, body.length(), ClickableSpan.class)[0].onClick(body);
        assertEquals(ShowBookActivity.class.getName(),
                shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void serverMessagesWithOneIdAreOneKey() {
        Gson gson = new Gson();
        // Two messages with id 7 but different titles collapse to one set entry, so equality and
        // hashing go by id.
        Set<Message> messages = new HashSet<>(List.of(gson.fromJson("{\"id\":7,\"title\":\"a\"}", Message.class),
                gson.fromJson("{\"id\":7}", Message.class)));
        assertEquals(1, messages.size());
    }

    /**
     * Wraps Parse's checked exception in an AssertionError, so the lookup can run inside an await
     * condition.
     */
    private static long viewCount(String id) {
        try {
            return ParseQuery.getQuery(ParseMessage.class).get(id).getViewCount();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    private static List<String> titles(RecyclerView list) {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            titles.add(((TextView) list.getChildAt(i).findViewById(R.id.txtTitle)).getText().toString());
        }
        // Sorting makes the comparison independent of the order in which rows are laid out.
        titles.sort(null);
        return titles;
    }

    /**
     * What a pull does at its end: the spinner's animation calls the layout's refresh listener.
     * Robolectric draws no frames, so the animation never ends; the listener is called directly.
     */
    private static void pullDown(ViewParent layout) throws Exception {
        // mListener is private, hence the reflection. The listener read is the one set on this
        // layout.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(layout)).onRefresh();
    }
}
