/*
 * Shows push messages in a RecyclerView. It inflates adapter_message for each row and hands the
 * ParseMessage at that position to the row's MessageView.
 */
package ir.lanveto.amin_library.whc.app;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import ir.lanveto.amin_library.R;
import ir.lanveto.amin_library.whc.service.push.model.ParseMessage;
import ir.lanveto.amin_library.whc.view.MessageView;

import java.util.List;

public class MessageAdapter extends RecyclerView.Adapter<MessageAdapter.MyViewHolder> {

    /**
     * The list is held by reference, not copied. The owner may add to it, but must then call
     * notifyDataSetChanged so that getItemCount and binding see the new rows, as MessageFragment
     * does.
     */
    List<ParseMessage> messageList;
    public Context context;

    public class MyViewHolder extends RecyclerView.ViewHolder {
        MessageView messageView;

        public MyViewHolder(View view) {
            super(view);
            messageView = (MessageView) view.findViewById(R.id.messageView);
        }
    }

    public MessageAdapter(Context context, List<ParseMessage> messageList) {
        this.context = context;
        this.messageList = messageList;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // attachToRoot is false because RecyclerView adds the row view itself. The parent is still
        // passed so the row's layout params are resolved against it.
        View postView = inflater.inflate(R.layout.adapter_message, parent, false);
        return new MyViewHolder(postView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {

        ParseMessage item = messageList.get(position);
        holder.messageView.setData(item, true);
    }

    @Override
    public int getItemCount() {
        return messageList.size();
    }
}
