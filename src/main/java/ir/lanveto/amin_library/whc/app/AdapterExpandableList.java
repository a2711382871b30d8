/*
 * Builds a two-level category list: each CategoryItem in the header list is a group, and its
 * getChild() list gives the rows shown beneath it. Group rows show a name and book count, and
 * tapping one either opens the article-by-category screen through UiCommons or toggles its
 * expansion on the parent ExpandableListView. Child rows show a name and count and also open that
 * screen, with the group and child names. The library type and format given to the constructor are
 * passed on to every screen opened. Groups flagged as footers draw only a spacer and take no
 * clicks.
 */
package ir.lanveto.amin_library.whc.app;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import ir.lanveto.amin_library.R;
import ir.lanveto.amin_library.whc.database.model.CategoryItem;
import ir.lanveto.amin_library.whc.database.model.LibraryFormat;
import ir.lanveto.amin_library.whc.database.model.LibraryType;
import ir.lanveto.amin_library.whc.util.UiCommons;
import ir.lanveto.amin_library.whc.widget.TextViewEx;

import java.util.List;

public class AdapterExpandableList extends BaseExpandableListAdapter {
    /**
     * Groups in display order; the positions the list view passes in index this list directly.
     */
    private List<CategoryItem> listDataHeader;
    private Context context;
    private LibraryType libraryType;
    private LibraryFormat libraryFormat;

    public AdapterExpandableList(Context context, List<CategoryItem> listDataHeader,
                                 LibraryType libraryType, LibraryFormat libraryFormat) {
        this.context = context;
        this.listDataHeader = listDataHeader;
        this.libraryType = libraryType;
        this.libraryFormat = libraryFormat;
    }

    @Override
    public boolean hasStableIds() {
        // Ids here are plain positions (see getGroupId and getChildId), so they do not stay tied
        // to an item when the data changes.
        return false;
    }

    @Override
    public View getChildView(final int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        // A final copy lets the click listener read the position this row was bound for.
        final int childPos = childPosition;

        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) this.context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.expendable_list_child,
                    null);
        }

        final CategoryItem categoryItem = this.listDataHeader.get(groupPosition).getChild().get(childPosition);

        // The group position is kept on the row so the click listener can look up the group from
        // the clicked view; each bind overwrites it.
        convertView.setTag(groupPosition);

        TextView txtChild = (TextView) convertView.findViewById(R.id.name);
        TextViewEx txtCount = (TextViewEx) convertView.findViewById(R.id.count);

        txtChild.setText(categoryItem.getCatName());
        txtCount.setText("( " + categoryItem.getCount() + " )");

        LinearLayout root = (LinearLayout) convertView.findViewById(R.id.root);

        // All three branches set the same background and hide flLine, so first, last and middle
        // children currently look alike.
        if (childPosition == 0) {
            root.setBackground(context.getResources().getDrawable(R.drawable.gradiant_library_child));
            convertView.findViewById(R.id.flLine).setVisibility(View.GONE);
        } else if (childPosition == this.listDataHeader.get(groupPosition).getChild().size() - 1) {
            root.setBackground(context.getResources().getDrawable(R.drawable.gradiant_library_child));
            convertView.findViewById(R.id.flLine).setVisibility(View.GONE);
        } else {
            root.setBackground(context.getResources().getDrawable(R.drawable.gradiant_library_child));
            convertView.findViewById(R.id.flLine).setVisibility(View.GONE);
        }

        // A new listener is set on every bind and replaces the old one, so a recycled row never
        // acts for the child it showed before.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The first child stands for the whole group. For example, childPos 0 opens the
                // group's own category, while childPos 2 opens the group name combined with that
                // child's name.
                if (childPos == 0) {
                    CategoryItem group = (CategoryItem) getGroup((int) view.getTag());
                    UiCommons.ShowArticleByCategoryActivity(context, group, libraryType, libraryFormat);
                } else {
                    CategoryItem group = (CategoryItem) getGroup((int) view.getTag());
                    UiCommons.ShowArticleByCategoryActivity(context,
                            group.getCatName(), categoryItem.getCatName(), libraryType, libraryFormat);
                }
            }
        });

        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        try {
            // Any exception, such as a null child list or an out-of-range position, is reported as
            // zero children instead of failing the layout.
            return this.listDataHeader.get(groupPosition).getChild().size();
        } catch (Exception e) {
            return 0;
        }
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // Unlike getChildrenCount this has no guard, so a null child list or a bad position throws
        // here.
        return this.listDataHeader.get(groupPosition).getChild().get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Child ids are only unique within their group, because the same position numbers repeat
        // in every group.
        return childPosition;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return this.listDataHeader.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return this.listDataHeader.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(final int groupPosition, final boolean isExpanded,
                             View convertView, final ViewGroup parent) {

        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) this.context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.expendable_list_header,
                    null);
        }

        // The group is fetched again on every bind because a recycled header may have shown a
        // different group.
        final CategoryItem categoryItem = (CategoryItem) getGroup(groupPosition);

        FrameLayout frmSpace = (FrameLayout) convertView.findViewById(R.id.frmSpace);

        // Footer groups only show the frmSpace spacer. Their title, count and click listener are
        // cleared here, since a recycled view may still hold another group's.
        if (!categoryItem.isFooter()) {
            TextViewEx txtTitle = (TextViewEx) convertView.findViewById(R.id.name);
            txtTitle.setText(categoryItem.getCatName());
            TextViewEx txtCount = (TextViewEx) convertView.findViewById(R.id.count);
            txtCount.setText(context.getResources().getString(R.string.book_count)
                    + " (" + categoryItem.getBookCount() + ")");
            // The listener captures groupPosition and parent from this bind. Casting parent to
            // ExpandableListView means this adapter must be attached to one.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    view.setTag(categoryItem.getCatName());
                    // A group with no children has nothing to expand, so tapping it opens its
                    // category directly; getChild() must not be null here.
                    if (categoryItem.getChild().size() == 0) {
                        UiCommons.ShowArticleByCategoryActivity(context, categoryItem,
                                libraryType, libraryFormat);
                    } else {
                        ExpandableListView mExpandableListView = (ExpandableListView) parent;
                        if (mExpandableListView.isGroupExpanded(groupPosition)) {
                            mExpandableListView.collapseGroup(groupPosition);
                        } else {
                            mExpandableListView.expandGroup(groupPosition);
                        }
                    }
                }
            });
            // Normal groups hide the spacer, which is shown only for footers.
            frmSpace.setVisibility(View.GONE);
        } else {
            ((TextView) convertView.findViewById(R.id.name)).setText("");
            ((TextView) convertView.findViewById(R.id.count)).setText("");
            convertView.setOnClickListener(null);
            frmSpace.setVisibility(View.VISIBLE);
        }
        return convertView;
    }

}
