/*
 * A small dialog for one book with two actions: toggle its liked state, and remove it from the
 * library. On creation it reads the book's liked and in-library state from BookDatabase to label
 * both buttons, and each tap runs its action and then closes the dialog. Changes are announced on
 * EventBus as ArticleLikeEvent or ArticleLibraryEvent, which the like and library lists handle.
 */
package ir.lanveto.amin_library.whc.app;

import android.content.Context;
import android.view.View;

import de.greenrobot.event.EventBus;

import ir.lanveto.amin_library.R;
import ir.lanveto.amin_library.whc.MyApplication;
import ir.lanveto.amin_library.whc.content.DataChange;
import ir.lanveto.amin_library.whc.content.Events;
import ir.lanveto.amin_library.whc.database.BookDatabase;
import ir.lanveto.amin_library.whc.database.model.Book;
import ir.lanveto.amin_library.whc.util.UiUtils;
import ir.lanveto.amin_library.whc.widget.TextViewEx;

public class LikeMenuDialog extends AlertDialog {
    private TextViewEx tvAction, tvDelete;
    private Context mContext;
    private Book article;
    private BookDatabase db;

    public LikeMenuDialog(Context context, int theme, Book article) {
        super(context, R.style.Theme_Kowsarnet_Dialog_Alert);

        // Set before createContentView, since setData reads it to label the buttons.
        this.article = article;

        createContentView();
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    /**
     * Without a book, setData and both actions return at once, leaving the buttons with their
     * layout text.
     */
    public LikeMenuDialog(Context context) {
        super(context, R.style.Theme_Kowsarnet_Dialog_Alert);
        createContentView();
    }

    private void createContentView() {
        setContentView(R.layout.dialog_like_menu);
        setTypeface(MyApplication.typeFace);
        tvAction = findViewById(R.id.tvAction);
        tvDelete = findViewById(R.id.tvDelete);

        tvDelete.setOnClickListener(mOnClickListener);
        tvAction.setOnClickListener(mOnClickListener);

        setData();
    }

    private void setData() {
        // db is created only past the null check, and the actions make the same check first, so
        // they never reach db when there is no book.
        mContext = getContext();
        // A dialog made without a book has no state to show.
        if (article == null) return;

        db = new BookDatabase(mContext);

        if (db.BookIsFav(article.getBookID())) {
            tvAction.setText(R.string.dialog_like_menu_unlike);
        } else {
            tvAction.setText(R.string.dialog_like_menu_like);
        }

        if (db.BookIsInLib(article.getBookID())) {
            tvDelete.setText(R.string.dialog_like_menu_delete);
        } else {
            tvDelete.setText(R.string.dialog_like_menu_get);
        }

    }

    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.tvDelete:
                    handleActionDelete();
                    // The dialog closes after either action, whether or not it changed anything.
                    dismiss();
                    break;
                case R.id.tvAction:
                    handleActionLike();
                    dismiss();
                    break;
                default:
                    break;
            }
        }
    };

    private void handleActionDelete() {
        if (article == null) return;
        if (db.BookIsInLib(article.getBookID())) {
            try {
                db.deleteLibBook(article.getBookID());
                // The removal event is posted only after the database delete succeeds; a failure
                // is logged and no event goes out.
                EventBus.getDefault().post(new Events.ArticleLibraryEvent(article, false, DataChange.REMOVE));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    private void handleActionLike() {
        if (article == null) return;
        // The flag is flipped from the current state, reread to choose the insert or delete call,
        // then read a third time below to pick the toast and the event.
        db.insertBookFav(article.getBookID(), !db.BookIsFav(article.getBookID()));

        if (db.BookIsFav(article.getBookID())) {
            db.insertBookFav(mContext, article.getBookID());
        } else {
            db.deleteFavBook(mContext, article.getBookID());
        }

        if (db.BookIsFav(article.getBookID())) {
            UiUtils.makeShortToast(mContext, R.string.article_bookmarked_message).show();
            EventBus.getDefault().post(new Events.ArticleLikeEvent(article, DataChange.ADD));
        } else {
            UiUtils.makeShortToast(mContext, R.string.article_unbookmark_message).show();
            EventBus.getDefault().post(new Events.ArticleLikeEvent(article, DataChange.REMOVE));
        }
    }
}
