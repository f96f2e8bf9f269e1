/*
 * Tutorial page that plays a chained reveal of four corner buttons and their info boxes, then
 * shows the terms box and continue controls, and lets the user continue only once the terms
 * checkbox is ticked. onCreateView looks up every view, hides them all, loads the animations and
 * wires the click handlers. setUserVisibleHint then starts the button animations and the first
 * info box animation when the page becomes visible. Each info box animation starts the next one
 * from its end callback, in the order left-up, right-up, right-down, left-down, after which the
 * checkbox and continue controls slide and fade in. Continuing saves the terms acceptance,
 * optionally turns the tutorial off, and replaces the host with DiscountsActivity.
 */
package com.valrano.shopbaloo.activities.splashscreen;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.TextView;

import com.valrano.shopbaloo.R;
import com.valrano.shopbaloo.UserSettings;
import com.valrano.shopbaloo.activities.disclaimer.DisclaimerActivity;
import com.valrano.shopbaloo.activities.discounts.DiscountsActivity;

public class TutorialFragment extends Fragment
{

    /**
     * Each corner has a button view plus two animations, one for the button and one for the info
     * box beside it; each animation's start listener makes its own view visible.
     */
    private View left_up_button;
    private Animation left_up_button_animation;
    private Animation left_up_info_animation;

    private View right_up_button;
    private Animation right_up_button_animation;
    private Animation right_up_info_animation;

    private View left_down_button;
    private Animation left_down_button_animation;
    private Animation left_down_info_animation;

    private View right_down_button;
    private Animation right_down_button_animation;
    private Animation right_down_info_animation;

    private Button continue_button;
    /**
     * Shared by the terms box, the centre logo and the continue button, all started on this one
     * instance when the left-down info box finishes.
     */
    private Animation continue_button_animation;

    private View dontShowAnymore_checkbox;
    private Animation dontShowAnymore_checkbox_animation;

    /**
     * Container for the terms checkbox and its title link; kept invisible until the fade animation
     * starts.
     */
    private View termsBox;
    /**
     * Read by the continue listener; continuing does nothing while it is unticked.
     */
    private CheckBox termsAcceptedCheckBox;

    private View tutorial_left_up_infobox;
    private View tutorial_left_down_infobox;
    private View tutorial_right_up_infobox;
    private View tutorial_right_down_infobox;
    /**
     * The centre logo acts as a second continue control, with the same listener and enabled state
     * as continue_button.
     */
    private View tutorial_center_continue_logo;


    /**
     * Starts the four button animations together plus the left-up info animation, which drives the
     * rest of the chain; it uses views and animations that onCreateView sets up.
     */
    private void onShown()
    {
        left_up_button.startAnimation(left_up_button_animation);
        right_up_button.startAnimation(right_up_button_animation);
        left_down_button.startAnimation(left_down_button_animation);
        right_down_button.startAnimation(right_down_button_animation);
        tutorial_left_up_infobox.startAnimation(left_up_info_animation);
    }

    private void onHide()
    {

    }

    /**
     * Creates the page without setting any arguments, so val is not stored.
     */
    public static TutorialFragment init(int val)
    {
        TutorialFragment tutorialFrag = new TutorialFragment();

        return tutorialFrag;
    }

    int fragNum;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With no arguments bundle, as init produces, fragNum becomes 1.
        fragNum = getArguments() != null ? getArguments().getInt("val") : 1;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View fragmentView = inflater.inflate(
                R.layout.fragment_tutorial, container, false);

        left_up_button = fragmentView.findViewById(R.id.tutorial_left_up_button);
        right_up_button = fragmentView.findViewById(R.id.tutorial_right_up_button);
        left_down_button = fragmentView.findViewById(R.id.tutorial_left_down_button);
        right_down_button = fragmentView.findViewById(R.id.tutorial_right_down_button);

        tutorial_left_up_infobox = fragmentView.findViewById(R.id.tutorial_left_up_infobox);
        tutorial_left_down_infobox = fragmentView.findViewById(R.id.tutorial_left_down_infobox);
        tutorial_right_up_infobox = fragmentView.findViewById(R.id.tutorial_right_up_infobox);
        tutorial_right_down_infobox = fragmentView.findViewById(R.id.tutorial_right_down_infobox);
        tutorial_center_continue_logo = fragmentView.findViewById(R.id.tutorial_center_continue_logo);
        continue_button = fragmentView.findViewById(R.id.tutorial_center_continue_button);

        dontShowAnymore_checkbox = fragmentView.findViewById(R.id.dontshowtutorial);

        termsBox = fragmentView.findViewById(R.id.termsBox);
        // The box reacts through a click listener rather than a checked-change listener, so the
        // continue controls follow only clicks, including the performClick below.
        final CheckBox termsCheckBox = fragmentView.findViewById(R.id.termsAcceptedCheckBox);
        termsAcceptedCheckBox = termsCheckBox;
        termsCheckBox.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                terms_CheckBox_Clicked(view);
            }
        });

        TextView termsLink = (TextView)fragmentView.findViewById(R.id.tutorial_AcceptTerms_CheckBox_Title);
        termsLink.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                onClick_ShowTermsOfUse (view);
            }
        });

        // performClick both toggles the box and calls terms_CheckBox_Clicked, so the continue
        // controls' enabled state and colour are set to match the new checked state.
        if (UserSettings.termsAccepted)
        {
            termsCheckBox.performClick();
        }

        // Every animated view starts invisible and becomes visible only in the onAnimationStart of
        // its own animation.
        left_up_button.setVisibility(View.INVISIBLE);
        right_up_button.setVisibility(View.INVISIBLE);
        left_down_button.setVisibility(View.INVISIBLE);
        right_down_button.setVisibility(View.INVISIBLE);
        tutorial_left_up_infobox.setVisibility(View.INVISIBLE);
        tutorial_left_down_infobox.setVisibility(View.INVISIBLE);
        tutorial_right_up_infobox.setVisibility(View.INVISIBLE);
        tutorial_right_down_infobox.setVisibility(View.INVISIBLE);
        tutorial_center_continue_logo.setVisibility(View.INVISIBLE);
        continue_button.setVisibility(View.INVISIBLE);

        dontShowAnymore_checkbox.setVisibility(View.INVISIBLE);

        termsBox.setVisibility(View.INVISIBLE);

        // Animations are loaded after the views are found because their listeners use those views;
        // the continue animation is loaded after the left-down listener that starts it, which
        // works because that listener reads the field only when it runs.
        set_left_up_animation();
        set_right_up_animation();
        set_left_down_animation();
        set_right_down_animation();

        set_dontShowAnymore_checkbox_animation();
        set_continue_button_animation();

        // Passes the inflated view so the continue listener can look up the don't-show checkbox at
        // click time.
        setUnderstoodButton(fragmentView);

        return fragmentView;
    }

    @Override
    public void setUserVisibleHint(boolean visibility)
    {
        super.setUserVisibleHint(visibility);
        if (visibility) {
            onShown();
        }
        else {
            onHide();
        }
    }

    @Override
    public void onResume()
    {
        super.onResume();
    }

    @Override
    public void onStart()
    {
        super.onStart();
    }

    /**
     * One listener instance shared by the continue button and the centre logo.
     */
    private View.OnClickListener continueClickListener = null;
    /**
     * Mirrors the checkbox onto both continue controls: ticked enables them and paints the button
     * text #ffffff, unticked disables them and greys it to #909090.
     */
    private void terms_CheckBox_Clicked(View view)
    {
        CheckBox terms = (CheckBox)view;
        tutorial_center_continue_logo.setEnabled(terms.isChecked());
        continue_button.setEnabled(terms.isChecked());
        if (terms.isChecked())
        {
            continue_button.setTextColor(Color.parseColor("#ffffff"));
        }
        else
        {
            continue_button.setTextColor(Color.parseColor("#909090"));
        }
    }

    private void setUnderstoodButton(final View fragmentView)
    {
        continueClickListener = new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Disabled controls receive no clicks, but the check is repeated here so
                // continuing never happens with the terms unticked.
                if (termsAcceptedCheckBox.isChecked())
                {
                    CheckBox dontShowTutorialCHeckBox = (CheckBox)fragmentView.findViewById(R.id.dontshowtutorial);
                    boolean dontShowTutorial = dontShowTutorialCHeckBox.isChecked();
                    // Always true inside the outer check, so the terms flag is saved on every
                    // continue.
                    boolean termsAccepted = termsAcceptedCheckBox.isChecked();
                    if (termsAccepted)
                    {
                        UserSettings.termsAccepted = termsAccepted;
                        UserSettings.saveTermsAccepted();
                    }
                    // When the tutorial is turned off, navigation waits for saveSettings to report
                    // completion before starting the discounts screen and finishing the host.
                    if (dontShowTutorial)
                    {
                        UserSettings.showTutorial = false;
                        UserSettings.saveSettings(new UserSettings.OnLoadComplete()
                        {
                            @Override
                            public void onLoadComplete()
                            {
                                Intent myintent = new Intent(getActivity(), DiscountsActivity.class);
                                startActivity(myintent);
                                getActivity().finish();
                            }
                        });
                    }
                    else
                    {
                        // Otherwise showTutorial is left unchanged and the discounts screen opens
                        // at once; finishing the host takes the tutorial off the back stack.
                        Intent myintent = new Intent(getActivity(), DiscountsActivity.class);
                        startActivity(myintent);
                        getActivity().finish();
                    }
                }
            }
        };

        Button continueButton = fragmentView.findViewById(R.id.tutorial_center_continue_button);
        continueButton.setOnClickListener(continueClickListener);

        ImageButton continueLogo = fragmentView.findViewById(R.id.tutorial_center_continue_logo);
        continueLogo.setOnClickListener(continueClickListener);
    }

    /**
     * Opens DisclaimerActivity on top without finishing the host, so Back returns to this page.
     */
    public void onClick_ShowTermsOfUse(View v)
    {
        Intent myintent = new Intent(getActivity(), DisclaimerActivity.class);
        startActivity(myintent);
    }

    ////////////////////////////////////////////////
    //  Animations
    //
    private void set_left_up_animation()
    {
        // Both left-up animations come from the same slide-in resource but are separate instances,
        // so each carries its own listener.
        left_up_button_animation = AnimationUtils.loadAnimation(getActivity(),
                R.anim.slide_in_left_right_animation);

        left_up_info_animation = AnimationUtils.loadAnimation(getActivity(),
                R.anim.slide_in_left_right_animation);
        // The 1000 ms offset delays the first info box by one second after onShown; the later info
        // animations have no offset and start as the previous one ends.
        left_up_info_animation.setStartOffset(1000);
        left_up_info_animation.setAnimationListener(new Animation.AnimationListener()
        {
            @Override
            public void onAnimationStart(Animation animation)
            {
                tutorial_left_up_infobox.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation)
            {
                // Next link in the chain: left-up ends, right-up begins.
                tutorial_right_up_infobox.startAnimation(right_up_info_animation);
            }

            @Override
            public void onAnimationRepeat(Animation animation)
            {

            }
        });

        left_up_button_animation.setAnimationListener(new Animation.AnimationListener()
        {
            @Override
            public void onAnimationStart(Animation animation)
            {
                left_up_button.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation)
            {

            }

            @Override
            public void onAnimationEnd(Animation animation)
            {

            }
        });
    }

    private void set_right_up_animation()
    {
        // The right-hand views use the slide-out resource, while the left-hand views use slide-in.
        right_up_button_animation = AnimationUtils.loadAnimation(getActivity(),
                R.anim.slide_out_right_left_animation);

        right_up_info_animation = AnimationUtils.loadAnimation(getActivity(),
                R.anim.slide_out_right_left_animation);
        right_up_info_animation.setAnimationListener(new Animation.AnimationListener()
        {
            @Override
            public void onAnimationStart(Animation animation)
            {
                tutorial_right_up_infobox.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation)
            {
                // Right-up hands on to right-down, so the boxes appear clockwise.
                tutorial_right_down_infobox.startAnimation(right_down_info_animation);
            }

            @Override
            public void onAnimationRepeat(Animation animation)
            {

            }
        });

        right_up_button_animation.setAnimationListener(new Animation.AnimationListener()
        {
            @Override
            public void onAnimationStart(Animation animation)
            {
                right_up_button.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation)
            {

            }

            @Override
            public void onAnimationEnd(Animation animation)
            {

            }
        });
    }

    private void set_left_down_animation()
    {
        left_down_button_animation = AnimationUtils.loadAnimation(getActivity(),
                R.anim.slide_in_left_right_animation);

        left_down_info_animation = AnimationUtils.loadAnimation(getActivity(),
                R.anim.slide_in_left_right_animation);
        left_down_info_animation.setAnimationListener(new Animation.AnimationListener()
        {
            @Override
            public void onAnimationStart(Animation animation)
            {
                tutorial_left_down_infobox.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation)
            {
                // Last info box: its end starts the checkbox slide and the shared continue fade on
                // the terms box, logo and button.
                dontShowAnymore_checkbox.startAnimation(dontShowAnymore_checkbox_animation);
                termsBox.startAnimation(continue_button_animation);
                tutorial_center_continue_logo.startAnimation(continue_button_animation);
                continue_button.startAnimation(continue_button_animation);
            }

            @Override
            public void onAnimationRepeat(Animation animation)
            {

            }
        });

        left_down_button_animation.setAnimationListener(new Animation.AnimationListener()
        {
            @Override
            public void onAnimationStart(Animation animation)
            {
                left_down_button.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation)
            {

            }

            @Override
            public void onAnimationEnd(Animation animation)
            {

            }
        });
    }

    private void set_right_down_animation()
    {
        right_down_button_animation = AnimationUtils.loadAnimation(getActivity(),
                R.anim.slide_out_right_left_animation);

        right_down_info_animation = AnimationUtils.loadAnimation(getActivity(),
                R.anim.slide_out_right_left_animation);
        right_down_info_animation.setAnimationListener(new Animation.AnimationListener()
        {
            @Override
            public void onAnimationStart(Animation animation)
            {
                tutorial_right_down_infobox.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation)
            {
                // Right-down hands on to left-down, the final box in the chain.
                tutorial_left_down_infobox.startAnimation(left_down_info_animation);
            }

            @Override
            public void onAnimationRepeat(Animation animation)
            {

            }
        });

        right_down_button_animation.setAnimationListener(new Animation.AnimationListener()
        {
            @Override
            public void onAnimationStart(Animation animation)
            {
                right_down_button.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation)
            {

            }

            @Override
            public void onAnimationEnd(Animation animation)
            {

            }
        });
    }

    private void set_dontShowAnymore_checkbox_animation()
    {
        dontShowAnymore_checkbox_animation = AnimationUtils.loadAnimation(getActivity(),
                R.anim.slide_bottom_top);
        // setDuration replaces the resource's duration with 2000 ms.
        dontShowAnymore_checkbox_animation.setDuration(2000);
        dontShowAnymore_checkbox_animation.setAnimationListener(new Animation.AnimationListener()
        {
            @Override
            public void onAnimationStart(Animation animation)
            {
                // Only the checkbox is shown here; the terms box and continue controls are
                // revealed by the fade listener.
                dontShowAnymore_checkbox.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation)
            {
            }

            @Override
            public void onAnimationRepeat(Animation animation)
            {

            }
        });;
    }

    private void set_continue_button_animation()
    {
        continue_button_animation = AnimationUtils.loadAnimation(getActivity(),
                R.anim.fade);
        // setDuration replaces the fade resource's duration with 2000 ms.
        continue_button_animation.setDuration(2000);
        continue_button_animation.setAnimationListener(new Animation.AnimationListener()
        {
            @Override
            public void onAnimationStart(Animation animation)
            {
                // Makes the terms box, logo and button visible together, since all three share
                // this animation.
                termsBox.setVisibility(View.VISIBLE);
                tutorial_center_continue_logo.setVisibility(View.VISIBLE);
                continue_button.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation)
            {

            }

            @Override
            public void onAnimationRepeat(Animation animation)
            {

            }
        });;
    }
}
