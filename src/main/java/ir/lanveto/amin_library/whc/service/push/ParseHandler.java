package ir.lanveto.amin_library.whc.service.push;

import android.content.Context;
import android.util.Log;

import com.parse.FindCallback;
import com.parse.ParseException;
import com.parse.ParseQuery;

import ir.lanveto.amin_library.whc.service.push.model.ParseMessage;

import java.util.ArrayList;
import java.util.List;

public class ParseHandler {
    private static List<ParseMessage> messages = new ArrayList<ParseMessage>();

    /**
     * Returns the shared static list immediately, while the query runs in the background. When the
     * query succeeds the list is refilled with the enabled messages; when it fails it keeps what it
     * held and the error is logged.
     */
    public static List<ParseMessage> getMessages(Context context){
        ParseQuery<ParseMessage> query = ParseQuery.getQuery(ParseMessage.class);
        query.whereEqualTo("enable",true);
        query.findInBackground(new FindCallback<ParseMessage>() {
            public void done(List<ParseMessage> parseMessages, ParseException e) {
                if (e != null) Log.e("lll", "ParseHandler getMessages: ", e);
                else messages.clear();
                if(parseMessages != null && parseMessages.size() > 0) {
                    for(ParseMessage parseMessage:parseMessages)
                        Log.e("lll","ParseHandler getMessages: "+parseMessage.getObjectId());
                    messages.addAll(parseMessages);
                }
            }
        });
        return messages;
    }
}
