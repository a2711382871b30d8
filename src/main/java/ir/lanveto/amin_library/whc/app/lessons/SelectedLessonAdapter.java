/*
 * Feeds a RecyclerView of lessons in two modes chosen by setMainPage. On the main page each row is
 * a lesson, and a click posts a LessonSourceEvent for it. Otherwise position 0 is a header view
 * that receives the whole adapter, and lessons sit one position lower. In that mode a click
 * toggles the lesson's selection, stores the click time in the database and posts a
 * SelectionLessonEvent with ADD or REMOVE. It also adjusts the selected count kept on the first
 * lesson so the header can redraw it. Callers such as DialogFilterLessons set the section, field
 * and search box that the header and the search read back.
 */
package ir.lanveto.amin_library.whc.app.lessons;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import de.greenrobot.event.EventBus;

import ir.lanveto.amin_library.whc.content.DataChange;
import ir.lanveto.amin_library.whc.content.Events;
import ir.lanveto.amin_library.whc.database.BookDatabase;
import ir.lanveto.amin_library.whc.database.model.Lesson;
import ir.lanveto.amin_library.whc.service.domain.Field;
import ir.lanveto.amin_library.whc.service.domain.GeneralType;
import ir.lanveto.amin_library.whc.view.HeaderLessonView;
import ir.lanveto.amin_library.whc.view.SelectedLessonView;
import ir.lanveto.amin_library.whc.widget.EditTextEx;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class SelectedLessonAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * TYPE_HEADER occurs only at position 0 and only outside main-page mode.
     */
    private static final int TYPE_HEADER = 0;
    private static final int TYPE_ITEM = 1;

    private Context mContext;
    private boolean isMainPage;
    /**
     * Holds the caller's list reference, not a copy, from both the constructor and
     * setSelectedLessons; in dialog mode its first element also carries the selected count for the
     * header.
     */
    private List<Lesson> selectedLessons = new ArrayList<>();
    private List<Lesson> deselectLessons = new ArrayList<>();
    private List<GeneralType> sections = new ArrayList<>();
    private GeneralType section;
    private List<Field> fields = new ArrayList<>();
    private Field field;
    private BookDatabase db;
    private EditTextEx searchView;
    /**
     * One-shot flag: when true, the next header bind copies the count from the first lesson and
     * then clears the flag.
     */
    private boolean onlyNotifyCount = false;
    private boolean isDeselect;
    /**
     * Whole seconds since the epoch, set by setDeselect; 0 until then.
     */
    private int deselectTime = 0;

    public SelectedLessonAdapter(Context context, List<Lesson> lessonList) {
        selectedLessons = lessonList;
        mContext = context;
        db = new BookDatabase(context);
    }

    public void setSelectedLessons(List<Lesson> lessonList) {
        selectedLessons = lessonList;
    }

    public void setSections(List<GeneralType> secList) {
        sections = secList;
        notifyDataSetChanged();
    }

    public void setFields(List<Field> fieldList) {
        fields = fieldList;
    }

    public List<Field> getFields() {
        return fields;
    }

    public void setSearchView(EditTextEx searcView) {
        searchView = searcView;
    }

    public EditTextEx getSearchView() {
        return searchView;
    }

    /**
     * Stores the current time in whole seconds; in dialog mode, lessons whose stored click time is
     * earlier are cleared on their next bind.
     */
    public void setDeselect() {
        deselectTime = (int) (new Date().getTime() / 1000);
    }

    public boolean isDeselect() {
        return isDeselect;
    }

    public List<Lesson> getSelectedLessons() {
        return selectedLessons;
    }

    public List<Lesson> getDeselectLessons() {
        return deselectLessons;
    }

    public void setDeselectLessons(List<Lesson> lessonDeselectList) {
        deselectLessons = lessonDeselectList;
    }

    public List<GeneralType> getSections() {
        return sections;
    }

    public void setSection(GeneralType section) {
        this.section = section;
    }

    public void setOnlyNotifyCount(boolean onlyNotifyCount) {
        this.onlyNotifyCount = onlyNotifyCount;
    }

    public void setField(Field field) {
        this.field = field;
    }

    public GeneralType getSection() {
        return section;
    }

    public Field getField() {
        return field;
    }

    public void setMainPage(boolean inMainPage) {
        this.isMainPage = inMainPage;
    }

    public boolean isMainPage() {
        return isMainPage;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Any view type other than TYPE_ITEM builds the header.
        if (viewType == TYPE_ITEM) {
            SelectedLessonView itemView = new SelectedLessonView(mContext);
            return new SelectedLessonViewHolder(itemView);
        } else {
            HeaderLessonView itemView = new HeaderLessonView(mContext);
            return new HeaderLessonViewHolder(itemView);
        }

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        if (holder instanceof HeaderLessonViewHolder) {
            // With an empty list or the flag off, the header keeps the count it already shows.
            if (selectedLessons != null && selectedLessons.size() > 0 && onlyNotifyCount) {
                ((HeaderLessonViewHolder) holder).headerLessonView.setCount(selectedLessons.get(0).getCountSelectedLessons());
                onlyNotifyCount = false;
            }
            ((HeaderLessonViewHolder) holder).headerLessonView.setData(this);
        }else if (holder instanceof SelectedLessonViewHolder) {
            // On the main page the adapter position equals the list index, and the tag stores that
            // index for the click handler.
            if (isMainPage) {
                ((SelectedLessonViewHolder) holder).selectedLessonView.setData(selectedLessons.get(position),isMainPage);
                ((SelectedLessonViewHolder) holder).selectedLessonView.setTag(position);
            }
            else {
                // Dialog mode shifts by one to skip the header. A lesson clicked before the last
                // setDeselect is unselected here: deselectTime 1000 and click time 990 give 10 >
                // 0. While deselectTime is still 0, the difference is never positive for
                // non-negative click times.
                if (deselectTime - selectedLessons.get(position - 1).getClickTime() > 0)
                    selectedLessons.get(position - 1).setIsSelected(0);
                ((SelectedLessonViewHolder) holder).selectedLessonView.setData(selectedLessons.get(position - 1),isMainPage);
                ((SelectedLessonViewHolder) holder).selectedLessonView.setTag(position - 1);
            }

            ((SelectedLessonViewHolder) holder).selectedLessonView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The tag already holds the list index, so no header offset is applied here.
                    Lesson lesson = selectedLessons.get((int) view.getTag());
                    if (isMainPage)
                        EventBus.getDefault().post(new Events.LessonSourceEvent(lesson, DataChange.EDIT));
                    else {
                        // Saving the click time lets the comparison with deselectTime in
                        // onBindViewHolder tell whether this click came before the last
                        // setDeselect.
                        lesson.setClickTime((int) (new Date().getTime() / 1000));
                        db.setClickTime(lesson.getClickTime(), lesson.getId());

                        // A value of 1 means selected; any other value counts as unselected and
                        // takes the ADD branch.
                        if (lesson.isSelected() == 1) {
                            EventBus.getDefault().post(new Events.SelectionLessonEvent(lesson, DataChange.REMOVE));
                            lesson.setIsSelected(0);
                            ((SelectedLessonView) view).setLessonBackground(lesson);
                            if(selectedLessons!= null && selectedLessons.size() >0) {
                                // The running count is stored on the first lesson: with a count of
                                // 5, a deselect makes it 4. notifyItemChanged(0) then rebinds the
                                // header with onlyNotifyCount set, so the header shows 4.
                                selectedLessons.get(0).setCountSelectedLessons(selectedLessons.get(0).getCountSelectedLessons() - 1);
                                onlyNotifyCount = true;
                                notifyItemChanged(0);
                            }
                        } else {
                            EventBus.getDefault().post(new Events.SelectionLessonEvent(lesson, DataChange.ADD));
                            lesson.setIsSelected(1);
                            ((SelectedLessonView) view).setLessonBackground(lesson);
                            if(selectedLessons!= null && selectedLessons.size() >0) {
                                selectedLessons.get(0).setCountSelectedLessons(selectedLessons.get(0).getCountSelectedLessons() + 1);
                                onlyNotifyCount = true;
                                notifyItemChanged(0);
                            }
                        }
                    }
                }
            });

        }
    }

    @Override
    public int getItemCount() {
        // Dialog mode adds one row for the header, so an empty list still shows the header.
        if (isMainPage)
            return selectedLessons.size();
        else
            return selectedLessons.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0 && !isMainPage)
            return TYPE_HEADER;
        else
            return TYPE_ITEM;
    }

    /**
     * Applies the same header offset as onBindViewHolder when turning an adapter position into a
     * lesson.
     */
    private Lesson getItem(int position) {
        if (isMainPage)
            return selectedLessons.get(position);
        else
            return selectedLessons.get(position - 1);
    }

    //------------------------------------------------ ViewHolder --------------------------------------------------
    public class HeaderLessonViewHolder extends RecyclerView.ViewHolder {
        private HeaderLessonView headerLessonView;

        public HeaderLessonViewHolder(View itemView) {
            super(itemView);
            // The header view is the item view itself, cast directly.
            headerLessonView = (HeaderLessonView) itemView;
        }
    }

    public class SelectedLessonViewHolder extends RecyclerView.ViewHolder {
        private SelectedLessonView selectedLessonView;

        public SelectedLessonViewHolder(View itemView) {
            super(itemView);
            selectedLessonView = (SelectedLessonView) itemView;
        }
    }
}
