/*
 * Shows a three-page onboarding slider built with the AppIntro library, where each page carries
 * body text, an image, a background colour and the app font path, followed by localized Skip and
 * Done buttons that vibrate when pressed. Pressing either Skip or Done goes through goToHome,
 * which clears the help flag in Configuration and then opens the home screen.
 */
package ir.lanveto.amin_library.whc.app.intro;

import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.github.paolorotolo.appintro.AppIntro;
import com.github.paolorotolo.appintro.AppIntroFragment;
import com.github.paolorotolo.appintro.model.SliderPage;

import ir.lanveto.amin_library.R;
import ir.lanveto.amin_library.whc.Configuration;
import ir.lanveto.amin_library.whc.util.UiCommons;

public class IntroActivity extends AppIntro {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The three pages differ only in body string, drawable and background colour; no title
        // text is set, although a title typeface is.
        SliderPage sliderPage1 = new SliderPage();
        sliderPage1.setDescription(getString(R.string.intro_1_body));
        sliderPage1.setImageDrawable(R.drawable.intro_1);
        sliderPage1.setBgColor(getResources().getColor(R.color.intro_back_color_1));
        // The typeface is passed as a font path string from resources, not as a loaded Typeface,
        // and the library loads it.
        sliderPage1.setTitleTypeface(getResources().getString(R.string.path_font_default_app));
        sliderPage1.setDescTypeface(getResources().getString(R.string.path_font_default_app));
        // Slides are shown in the order they are added, so this page comes first.
        addSlide(AppIntroFragment.newInstance(sliderPage1));

        SliderPage sliderPage2 = new SliderPage();
        sliderPage2.setDescription(getString(R.string.intro_2_body));
        sliderPage2.setImageDrawable(R.drawable.intro_2);
        sliderPage2.setBgColor(getResources().getColor(R.color.intro_back_color_2));
        sliderPage2.setTitleTypeface(getResources().getString(R.string.path_font_default_app));
        sliderPage2.setDescTypeface(getResources().getString(R.string.path_font_default_app));
        addSlide(AppIntroFragment.newInstance(sliderPage2));

        SliderPage sliderPage3 = new SliderPage();
        sliderPage3.setDescription(getString(R.string.intro_3_body));
        sliderPage3.setImageDrawable(R.drawable.intro_3);
        sliderPage3.setBgColor(getResources().getColor(R.color.intro_back_color_3));
        sliderPage3.setTitleTypeface(getResources().getString(R.string.path_font_default_app));
        sliderPage3.setDescTypeface(getResources().getString(R.string.path_font_default_app));
        addSlide(AppIntroFragment.newInstance(sliderPage3));

        setSkipText(getResources().getString(R.string.intro_skip_text));
        setDoneText(getResources().getString(R.string.intro_done_text));
        showSkipButton(true);
        // With the progress button enabled, the library shows a next control on each page and
        // turns it into Done on the last page.
        setProgressButtonEnabled(true);
        setSkipTextTypeface(getResources().getString(R.string.path_font_default_app));
        setDoneTextTypeface(getResources().getString(R.string.path_font_default_app));
        setVibrate(true);
        // The value 30 is handed to the library as-is and only matters because vibration was
        // switched on the line above.
        setVibrateIntensity(30);
    }

    @Override
    public void onSkipPressed(Fragment currentFragment) {
        // The library's own handling runs first, and then this activity navigates away.
        super.onSkipPressed(currentFragment);
        goToHome();
    }

    @Override
    public void onDonePressed(Fragment currentFragment) {
        super.onDonePressed(currentFragment);
        goToHome();
    }

    private void goToHome() {
        // The flag is cleared before navigating, and it also steers SplashActivity.goToLogin,
        // which opens home while the flag is true and the login screen once it is false.
        Configuration.getInstance().setIsNeedShowHelp(false);
        UiCommons.handleGoToHomeActivity(IntroActivity.this);
    }

    @Override
    public void onSlideChanged(@Nullable Fragment oldFragment, @Nullable Fragment newFragment) {
        super.onSlideChanged(oldFragment, newFragment);
    }

    /**
     * Takes a packed ARGB colour value, not a colour resource id, and is not called from within
     * this class.
     */
    public void setStatusbarColor(int color) {
        //Get window from activity
        Window window = getWindow();
        // This flag must be set in order to change statusbar color
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(color);
    }

}
