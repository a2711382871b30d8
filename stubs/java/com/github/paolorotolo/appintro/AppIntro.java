// Stand-in for the AppIntro library (com.github.paolorotolo.appintro), written for this app.
package com.github.paolorotolo.appintro;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * An intro screen: a pager of the added slides with a skip button and a next/done button below.
 * Subclasses add slides in onCreate after super.onCreate and react to the button callbacks.
 */
public abstract class AppIntro extends AppCompatActivity {

    /** A fixed id (generated ids count up from 1), so the pager's fragments find it again after a restart. */
    private static final int PAGER_ID = 0x00FFFFF0;
    private static final String NEXT_TEXT = "\u203A";

    private final List<Fragment> slides = new ArrayList<>();
    private ViewPager pager;
    private Button skipButton;
    private Button doneButton;
    private CharSequence doneText = "Done";
    private boolean progressButtonEnabled = true;
    private boolean vibrate;
    private int vibrateIntensity = 20;
    private int currentPosition;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout root = new FrameLayout(this);

        pager = new ViewPager(this);
        pager.setId(PAGER_ID);
        pager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return slides.get(position);
            }

            @Override
            public int getCount() {
                return slides.size();
            }
        });
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                Fragment oldFragment = slides.get(currentPosition);
                currentPosition = position;
                updateButtons();
                onSlideChanged(oldFragment, slides.get(position));
            }
        });
        root.addView(pager);

        skipButton = newButton(this);
        skipButton.setText("Skip");
        skipButton.setOnClickListener(v -> {
            vibrate();
            onSkipPressed(slides.get(pager.getCurrentItem()));
        });
        doneButton = newButton(this);
        doneButton.setOnClickListener(v -> {
            vibrate();
            if (pager.getCurrentItem() < slides.size() - 1) {
                pager.setCurrentItem(pager.getCurrentItem() + 1);
            } else {
                onDonePressed(slides.get(pager.getCurrentItem()));
            }
        });
        LinearLayout bar = new LinearLayout(this);
        bar.addView(skipButton);
        bar.addView(new View(this), new LinearLayout.LayoutParams(0, 1, 1));
        bar.addView(doneButton);
        root.addView(bar, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));

        setContentView(root);
        updateButtons();
    }

    public void addSlide(Fragment fragment) {
        slides.add(fragment);
        pager.getAdapter().notifyDataSetChanged();
        updateButtons();
    }

    public void setSkipText(CharSequence text) {
        skipButton.setText(text);
    }

    public void setDoneText(CharSequence text) {
        doneText = text;
        updateButtons();
    }

    public void showSkipButton(boolean show) {
        skipButton.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * Shows or hides the next/done button; without it the slides are only swiped.
     */
    public void setProgressButtonEnabled(boolean enabled) {
        progressButtonEnabled = enabled;
        updateButtons();
    }

    public void setSkipTextTypeface(String assetPath) {
        skipButton.setTypeface(Typeface.createFromAsset(getAssets(), assetPath));
    }

    public void setDoneTextTypeface(String assetPath) {
        doneButton.setTypeface(Typeface.createFromAsset(getAssets(), assetPath));
    }

    /**
     * Buttons vibrate when pressed.
     */
    public void setVibrate(boolean vibrate) {
        this.vibrate = vibrate;
    }

    /**
     * How long a button press vibrates, in milliseconds.
     */
    public void setVibrateIntensity(int intensity) {
        vibrateIntensity = intensity;
    }

    public void onSkipPressed(Fragment currentFragment) {
    }

    public void onDonePressed(Fragment currentFragment) {
    }

    public void onSlideChanged(@Nullable Fragment oldFragment, @Nullable Fragment newFragment) {
    }

    private void updateButtons() {
        boolean last = pager.getCurrentItem() >= slides.size() - 1;
        doneButton.setText(last ? doneText : NEXT_TEXT);
        doneButton.setVisibility(progressButtonEnabled ? View.VISIBLE : View.INVISIBLE);
    }

    private void vibrate() {
        Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
        if (vibrate && vibrator != null) {
            vibrator.vibrate(vibrateIntensity);
        }
    }

    private static Button newButton(Context context) {
        Button button = new Button(context);
        button.setBackgroundColor(Color.TRANSPARENT);
        button.setTextColor(Color.WHITE);
        button.setAllCaps(false);
        return button;
    }
}
