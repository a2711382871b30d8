/*
 * Shows a home-screen list built from model objects of mixed classes, choosing one of five row
 * layouts by each object's runtime class. getItemViewType turns the class at a position into a
 * HomeViewType code. onCreateViewHolder inflates the layout and holder for that code, and
 * onBindViewHolder casts the holder back and calls the matching configure method, which reads the
 * same position again and casts the entry to the same class. The three methods must keep the same
 * class-to-code mapping, or a cast fails at bind time. Each configure method resets visibility and
 * click listeners before setting them, because RecyclerView reuses holders across positions.
 */
package ir.lanveto.amin_library.whc.app;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import ir.lanveto.amin_library.R;
import ir.lanveto.amin_library.whc.MyApplication;
import ir.lanveto.amin_library.whc.database.model.HomeBannerFull;
import ir.lanveto.amin_library.whc.database.model.HomeBannerHalf;
import ir.lanveto.amin_library.whc.database.model.HomeBannerQuarter;
import ir.lanveto.amin_library.whc.database.model.HomeBannerThird;
import ir.lanveto.amin_library.whc.database.model.HomeList1;
import ir.lanveto.amin_library.whc.database.model.HomeViewType;
import ir.lanveto.amin_library.whc.util.UiCommons;
import ir.lanveto.amin_library.whc.widget.TextViewEx;
import ir.lanveto.amin_library.whc.widget.TvTitle;

import java.util.List;

/**
 * Rows come from the list exactly as the caller passed it, held by reference, so changes the
 * caller makes to that list reach the adapter only once RecyclerView is notified.
 */
public class DashboardAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Row position equals list index. Entries may be HomeBannerFull, HomeBannerHalf,
     * HomeBannerThird, HomeBannerQuarter or HomeList1. A null entry matches no instanceof test, so
     * it gets the List1 code; its cast then yields null and configureViewHolderList1 draws an
     * empty row with the image hidden and no click.
     */
    private List<Object> items;
    /**
     * Used at bind time for image loading and link routing; inflation uses the parent's context
     * instead.
     */
    private Context mContext;

    public DashboardAdapter(Context context, List<Object> items) {
        this.items = items;
        this.mContext = context;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The tests run in a fixed order and return on the first match, so each model class gets
        // its own code. Anything unmatched, null included, falls back to the List1 code.
        if (items.get(position) instanceof HomeBannerFull)
            return HomeViewType.BannerFull.toInt();
        else if (items.get(position) instanceof HomeBannerHalf)
            return HomeViewType.BannerHalf.toInt();
        else if (items.get(position) instanceof HomeBannerThird)
            return HomeViewType.BannerThird.toInt();
        else if (items.get(position) instanceof HomeBannerQuarter)
            return HomeViewType.BannerQuarter.toInt();
        else if (items.get(position) instanceof HomeList1)
            return HomeViewType.List1.toInt();
        else
            return HomeViewType.List1.toInt();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // Stays null only for a code outside the five branches; every code getItemViewType returns
        // matches one of them.
        RecyclerView.ViewHolder viewHolder = null;
        View v;
        if (viewType == HomeViewType.BannerFull.toInt()) {
            // attachToRoot is false because RecyclerView adds the row to itself; the parent is
            // passed only so the layout's params are resolved against it.
            v = inflater.inflate(R.layout.home_row_banner_full, parent, false);
            viewHolder = new ViewHolderBannerFull(v);
        } else if (viewType == HomeViewType.BannerHalf.toInt()) {
            v = inflater.inflate(R.layout.home_row_banner_half, parent, false);
            viewHolder = new ViewHolderBannerHalf(v);
        } else if (viewType == HomeViewType.BannerThird.toInt()) {
            v = inflater.inflate(R.layout.home_row_banner_third, parent, false);
            viewHolder = new ViewHolderBannerThird(v);
        } else if (viewType == HomeViewType.BannerQuarter.toInt()) {
            v = inflater.inflate(R.layout.home_row_banner_quarter, parent, false);
            viewHolder = new ViewHolderBannerQuarter(v);
        } else if (viewType == HomeViewType.List1.toInt()) {
            v = inflater.inflate(R.layout.home_row_list_item1, parent, false);
            viewHolder = new ViewHolderList1(v);
        }

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int pos) {
        // Dispatches on the holder's own view type, which RecyclerView took from getItemViewType
        // for this position, so each cast matches the holder built in onCreateViewHolder.
        if (holder.getItemViewType() == HomeViewType.BannerFull.toInt())
            configureViewHolderBannerFull((ViewHolderBannerFull) holder, pos);
        else if (holder.getItemViewType() == HomeViewType.BannerHalf.toInt())
            configureViewHolderBannerHalf((ViewHolderBannerHalf) holder, pos);
        else if (holder.getItemViewType() == HomeViewType.BannerThird.toInt())
            configureViewHolderBannerThird((ViewHolderBannerThird) holder, pos);
        else if (holder.getItemViewType() == HomeViewType.BannerQuarter.toInt())
            configureViewHolderBannerQuarter((ViewHolderBannerQuarter) holder, pos);
        else if (holder.getItemViewType() == HomeViewType.List1.toInt())
            configureViewHolderList1((ViewHolderList1) holder, pos);
        else {
            configureViewHolderBannerFull((ViewHolderBannerFull) holder, pos);
        }
    }

    private void configureViewHolderBannerFull(ViewHolderBannerFull holder, int pos) {
        // The cast holds because this method runs only for a BannerFull holder, and
        // getItemViewType gives that code only when this position holds a HomeBannerFull. item is
        // final so the click listener below can capture it.
        final HomeBannerFull item = (HomeBannerFull) items.get(pos);

        // Reset to VISIBLE first because a reused holder may still be hidden from an earlier bind
        // with no entry. The hide uses INVISIBLE rather than GONE, so the banner keeps its space
        // in the row.
        holder.imgBanner.setVisibility(View.VISIBLE);
        if (item != null && item.getHome() != null) {
            UiCommons.showPicture(mContext, holder.imgBanner, item.getHome().getImage(), MyApplication.thumbnailRadius);
        } else
            holder.imgBanner.setVisibility(View.INVISIBLE);

        // The header shows only when it is non-null and non-empty; otherwise it is GONE and takes
        // no space. Old text from a reused holder is not cleared, but a GONE view is not drawn.
        if (item != null && item.getHome() != null && item.getHome().getHeader() != null && !item.getHome().getHeader().equals("")) {
            holder.txtHeader.setText(item.getHome().getHeader());
            holder.txtHeader.setVisibility(View.VISIBLE);
        } else {
            holder.txtHeader.setVisibility(View.GONE);
        }

        // The listener goes on viewClick, the row container, so a tap anywhere in the row routes
        // the link. When there is no link, the row is left with no listener.
        holder.viewClick.setOnClickListener(null);
        if (item != null && item.getHome() != null && item.getHome().getLink() != null && !item.getHome().getLink().equals("")) {
            holder.viewClick.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The link is read from item when tapped, not copied at bind time.
                    UiCommons.routeLink(mContext, item.getHome().getLink(), null);
                }
            });
        }
    }

    /**
     * Two banners share one row. Each slot gets its image and link from its own entry, and only
     * home1's header labels the row, so a header on home2 is never displayed.
     */
    private void configureViewHolderBannerHalf(ViewHolderBannerHalf holder, int pos) {
        final HomeBannerHalf item = (HomeBannerHalf) items.get(pos);

        holder.imgBanner1.setVisibility(View.VISIBLE);
        // Each slot is checked on its own. Example: home1 set and home2 null makes imgBanner1 show
        // home1's image while imgBanner2 turns INVISIBLE and gets no listener; a null item hides
        // both.
        if (item != null && item.getHome1() != null) {
            UiCommons.showPicture(mContext, holder.imgBanner1, item.getHome1().getImage(), MyApplication.thumbnailRadius);
        } else
            holder.imgBanner1.setVisibility(View.INVISIBLE);

        holder.imgBanner2.setVisibility(View.VISIBLE);
        if (item != null && item.getHome2() != null) {
            UiCommons.showPicture(mContext, holder.imgBanner2, item.getHome2().getImage(), MyApplication.thumbnailRadius);
        } else
            holder.imgBanner2.setVisibility(View.INVISIBLE);

        if (item != null && item.getHome1() != null && item.getHome1().getHeader() != null && !item.getHome1().getHeader().equals("")) {
            holder.txtHeader.setText(item.getHome1().getHeader());
            holder.txtHeader.setVisibility(View.VISIBLE);
        } else {
            holder.txtHeader.setVisibility(View.GONE);
        }

        // This row has no container view, so taps are bound to each image, and each slot routes
        // its own link.
        holder.imgBanner1.setOnClickListener(null);
        if (item != null && item.getHome1() != null && item.getHome1().getLink() != null && !item.getHome1().getLink().equals("")) {
            holder.imgBanner1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    UiCommons.routeLink(mContext, item.getHome1().getLink(), null);
                }
            });
        }

        holder.imgBanner2.setOnClickListener(null);
        if (item != null && item.getHome2() != null && item.getHome2().getLink() != null && !item.getHome2().getLink().equals("")) {
            holder.imgBanner2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    UiCommons.routeLink(mContext, item.getHome2().getLink(), null);
                }
            });
        }
    }

    /**
     * Same scheme as the half banner with three slots. The header again comes only from home1.
     */
    private void configureViewHolderBannerThird(ViewHolderBannerThird holder, int pos) {
        final HomeBannerThird item = (HomeBannerThird) items.get(pos);

        holder.imgBanner1.setVisibility(View.VISIBLE);
        if (item != null && item.getHome1() != null) {
            UiCommons.showPicture(mContext, holder.imgBanner1, item.getHome1().getImage(), MyApplication.thumbnailRadius);
        } else
            holder.imgBanner1.setVisibility(View.INVISIBLE);

        holder.imgBanner2.setVisibility(View.VISIBLE);
        if (item != null && item.getHome2() != null) {
            UiCommons.showPicture(mContext, holder.imgBanner2, item.getHome2().getImage(), MyApplication.thumbnailRadius);
        } else
            holder.imgBanner2.setVisibility(View.INVISIBLE);

        holder.imgBanner3.setVisibility(View.VISIBLE);
        if (item != null && item.getHome3() != null) {
            UiCommons.showPicture(mContext, holder.imgBanner3, item.getHome3().getImage(), MyApplication.thumbnailRadius);
        } else
            holder.imgBanner3.setVisibility(View.INVISIBLE);

        if (item != null && item.getHome1() != null && item.getHome1().getHeader() != null && !item.getHome1().getHeader().equals("")) {
            holder.txtHeader.setText(item.getHome1().getHeader());
            holder.txtHeader.setVisibility(View.VISIBLE);
        } else {
            holder.txtHeader.setVisibility(View.GONE);
        }

        // Each listener is cleared first, so a reused holder cannot keep a link from a row it
        // showed before.
        holder.imgBanner1.setOnClickListener(null);
        if (item != null && item.getHome1() != null && item.getHome1().getLink() != null && !item.getHome1().getLink().equals("")) {
            holder.imgBanner1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    UiCommons.routeLink(mContext, item.getHome1().getLink(), null);
                }
            });
        }

        holder.imgBanner2.setOnClickListener(null);
        if (item != null && item.getHome2() != null && item.getHome2().getLink() != null && !item.getHome2().getLink().equals("")) {
            holder.imgBanner2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    UiCommons.routeLink(mContext, item.getHome2().getLink(), null);
                }
            });
        }

        holder.imgBanner3.setOnClickListener(null);
        if (item != null && item.getHome3() != null && item.getHome3().getLink() != null && !item.getHome3().getLink().equals("")) {
            holder.imgBanner3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    UiCommons.routeLink(mContext, item.getHome3().getLink(), null);
                }
            });
        }
    }

    /**
     * Same scheme with four slots, each image and link taken from its own entry, and the header
     * only from home1.
     */
    private void configureViewHolderBannerQuarter(ViewHolderBannerQuarter holder, int pos) {
        final HomeBannerQuarter item = (HomeBannerQuarter) items.get(pos);

        holder.imgBanner1.setVisibility(View.VISIBLE);
        if (item != null && item.getHome1() != null) {
            UiCommons.showPicture(mContext, holder.imgBanner1, item.getHome1().getImage(), MyApplication.thumbnailRadius);
        } else
            holder.imgBanner1.setVisibility(View.INVISIBLE);

        holder.imgBanner2.setVisibility(View.VISIBLE);
        if (item != null && item.getHome2() != null) {
            UiCommons.showPicture(mContext, holder.imgBanner2, item.getHome2().getImage(), MyApplication.thumbnailRadius);
        } else
            holder.imgBanner2.setVisibility(View.INVISIBLE);

        holder.imgBanner3.setVisibility(View.VISIBLE);
        if (item != null && item.getHome3() != null) {
            UiCommons.showPicture(mContext, holder.imgBanner3, item.getHome3().getImage(), MyApplication.thumbnailRadius);
        } else
            holder.imgBanner3.setVisibility(View.INVISIBLE);

        holder.imgBanner4.setVisibility(View.VISIBLE);
        if (item != null && item.getHome4() != null) {
            UiCommons.showPicture(mContext, holder.imgBanner4, item.getHome4().getImage(), MyApplication.thumbnailRadius);
        } else
            holder.imgBanner4.setVisibility(View.INVISIBLE);

        if (item != null && item.getHome1() != null && item.getHome1().getHeader() != null && !item.getHome1().getHeader().equals("")) {
            holder.txtHeader.setText(item.getHome1().getHeader());
            holder.txtHeader.setVisibility(View.VISIBLE);
        } else {
            holder.txtHeader.setVisibility(View.GONE);
        }

        holder.imgBanner1.setOnClickListener(null);
        if (item != null && item.getHome1() != null && item.getHome1().getLink() != null && !item.getHome1().getLink().equals("")) {
            holder.imgBanner1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    UiCommons.routeLink(mContext, item.getHome1().getLink(), null);
                }
            });
        }

        holder.imgBanner2.setOnClickListener(null);
        if (item != null && item.getHome2() != null && item.getHome2().getLink() != null && !item.getHome2().getLink().equals("")) {
            holder.imgBanner2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    UiCommons.routeLink(mContext, item.getHome2().getLink(), null);
                }
            });
        }

        holder.imgBanner3.setOnClickListener(null);
        if (item != null && item.getHome3() != null && item.getHome3().getLink() != null && !item.getHome3().getLink().equals("")) {
            holder.imgBanner3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    UiCommons.routeLink(mContext, item.getHome3().getLink(), null);
                }
            });
        }

        holder.imgBanner4.setOnClickListener(null);
        if (item != null && item.getHome4() != null && item.getHome4().getLink() != null && !item.getHome4().getLink().equals("")) {
            holder.imgBanner4.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    UiCommons.routeLink(mContext, item.getHome4().getLink(), null);
                }
            });
        }
    }

    private void configureViewHolderList1(ViewHolderList1 holder, int pos) {
        final HomeList1 item = (HomeList1) items.get(pos);

        // Title and body are set only when the entry exists. With a null item or entry, they are
        // left empty and the image is hidden.
        holder.imgBanner.setVisibility(View.VISIBLE);
        // Cleared before the check so a reused holder never shows the text of the row it displayed
        // before.
        holder.txt1.setText("");
        holder.txt2.setText("");
        if (item != null && item.getHome() != null) {
            holder.txt1.setText(item.getHome().getTitle());
            holder.txt2.setText(item.getHome().getBody());
            UiCommons.showPicture(mContext, holder.imgBanner, item.getHome().getImage(), MyApplication.thumbnailRadius);
        } else
            holder.imgBanner.setVisibility(View.INVISIBLE);

        if (item != null && item.getHome() != null && item.getHome().getHeader() != null && !item.getHome().getHeader().equals("")) {
            holder.txtHeader.setText(item.getHome().getHeader());
            holder.txtHeader.setVisibility(View.VISIBLE);
        } else {
            holder.txtHeader.setVisibility(View.GONE);
        }

        // As in the full banner, the tap target is the whole row container, not the image.
        holder.viewClick.setOnClickListener(null);
        if (item != null && item.getHome() != null && item.getHome().getLink() != null && !item.getHome().getLink().equals("")) {
            holder.viewClick.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    UiCommons.routeLink(mContext, item.getHome().getLink(), null);
                }
            });
        }
    }


    /**
     * Holders look up their views once, when created, so binding never searches the view tree.
     * Each id must exist in the inflated layout, or findViewById returns null and the first bind
     * that touches that field throws.
     */
    public class ViewHolderBannerFull extends RecyclerView.ViewHolder {
        private ImageView imgBanner;
        private TvTitle txtHeader;
        private LinearLayout viewClick;

        public ViewHolderBannerFull(View itemView) {
            super(itemView);
            imgBanner = itemView.findViewById(R.id.imgBanner);
            txtHeader = itemView.findViewById(R.id.txtHeader);
            // The view with this id must be a LinearLayout, since the generic findViewById result
            // is cast to the field's type on assignment.
            viewClick = itemView.findViewById(R.id.viewClick);
        }
    }


    /**
     * Has no row container, unlike the full banner; clicks are bound to imgBanner1 and imgBanner2
     * directly.
     */
    public class ViewHolderBannerHalf extends RecyclerView.ViewHolder {
        private ImageView imgBanner1;
        private ImageView imgBanner2;
        private TvTitle txtHeader;

        public ViewHolderBannerHalf(View itemView) {
            super(itemView);
            imgBanner1 = itemView.findViewById(R.id.imgBanner1);
            imgBanner2 = itemView.findViewById(R.id.imgBanner2);
            txtHeader = itemView.findViewById(R.id.txtHeader);
        }
    }


    /**
     * Three image slots plus the header taken from the first entry.
     */
    public class ViewHolderBannerThird extends RecyclerView.ViewHolder {
        private ImageView imgBanner1;
        private ImageView imgBanner2;
        private ImageView imgBanner3;
        private TvTitle txtHeader;

        public ViewHolderBannerThird(View itemView) {
            super(itemView);
            imgBanner1 = itemView.findViewById(R.id.imgBanner1);
            imgBanner2 = itemView.findViewById(R.id.imgBanner2);
            imgBanner3 = itemView.findViewById(R.id.imgBanner3);
            txtHeader = itemView.findViewById(R.id.txtHeader);
        }
    }


    /**
     * Four image slots plus the header taken from the first entry.
     */
    public class ViewHolderBannerQuarter extends RecyclerView.ViewHolder {
        private ImageView imgBanner1;
        private ImageView imgBanner2;
        private ImageView imgBanner3;
        private ImageView imgBanner4;
        private TvTitle txtHeader;

        public ViewHolderBannerQuarter(View itemView) {
            super(itemView);
            imgBanner1 = itemView.findViewById(R.id.imgBanner1);
            imgBanner2 = itemView.findViewById(R.id.imgBanner2);
            imgBanner3 = itemView.findViewById(R.id.imgBanner3);
            imgBanner4 = itemView.findViewById(R.id.imgBanner4);
            txtHeader = itemView.findViewById(R.id.txtHeader);
        }
    }


    /**
     * The only holder with text beyond the header: txt1 gets the entry's title and txt2 its body,
     * and viewClick spans the row for taps.
     */
    public class ViewHolderList1 extends RecyclerView.ViewHolder {
        private ImageView imgBanner;
        private TextViewEx txt1, txt2;
        private TvTitle txtHeader;
        private LinearLayout viewClick;

        public ViewHolderList1(View itemView) {
            super(itemView);
            imgBanner = itemView.findViewById(R.id.imgBanner);
            txt1 = itemView.findViewById(R.id.txt1);
            txt2 = itemView.findViewById(R.id.txt2);
            viewClick = itemView.findViewById(R.id.viewClick);
            txtHeader = itemView.findViewById(R.id.txtHeader);
        }
    }
}
