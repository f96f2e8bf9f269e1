/*
 * Runs a dialog step where the user types a first city and an optional second city into two
 * autocomplete fields backed by every city row loaded from the database. Each edit stores the raw
 * text in a static field and starts a background task that matches it case-insensitively against
 * the city list. When the task finishes, it shows or hides the second-city form and enables or
 * disables Continue. The static helpers, the tasks and the fragment share this static state and
 * find their views through thisFragment, so the view must be inflated before any of them runs.
 * Continue opens the store dialog with the matched cities, Skip dismisses, and dismissal clears
 * SetupDialog's references.
 */
package com.valrano.shopbaloo.activities.setupdialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.LinearLayout;

import com.valrano.shopbaloo.R;
import com.valrano.shopbaloo.UserSettings;
import com.valrano.shopbaloo.database.Database;
import com.valrano.shopbaloo.models.City;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("ALL")
public class SelectCitiesFragment extends DialogFragment {

    /**
     * Set in onCreateView and read by every static helper, so calling those helpers before
     * inflation would throw a NullPointerException.
     */
    private static View thisFragment = null;
    private AutoCompleteTextView city1ACTV = null;
    private AutoCompleteTextView city2ACTV = null;
    private ArrayAdapter<City> city1Adapter = null;
    private ArrayAdapter<City> city2Adapter = null;
    /**
     * The latest matcher task for each field; a new edit cancels a task that is still running
     * before starting another.
     */
    public static CheckCity1Selection city1Checker = null;
    public static CheckCity2Selection city2Checker = null;
    /**
     * The raw text of each field, written on the UI thread and read by the background tasks
     * through the synchronized getters.
     */
    private static String city1Input = null;
    private static String city2Input = null;
    /**
     * Cities confirmed by an exact name match, ignoring case; null means the field holds no valid
     * choice yet.
     */
    private static City validSelectedCity1 = null;
    private static City validSelectedCity2 = null;
    /**
     * Makes the saved second city be written into its field only once, after the first completed
     * first-city check.
     */
    private boolean city2FilledFromSettings = false;
    /**
     * Replaced in onCreateView, and both adapters wrap this same list.
     */
    private static List<City> Cities = new ArrayList<City>();
    int fragNum;

    /**
     * Accessors are synchronized on the class so the UI thread and the task threads read and write
     * the shared statics under one lock.
     */
    public static synchronized String getCity1Input() {
        return city1Input;
    }

    public static synchronized String getCity2Input() {
        return city2Input;
    }

    public static synchronized City getValidSelectedCity1() {
        return validSelectedCity1;
    }

    public static synchronized void setValidSelectedCity1(City city) { validSelectedCity1 = city; }

    public static synchronized City getValidSelectedCity2() {
        return validSelectedCity2;
    }

    public static synchronized void setValidSelectedCity2(City city) { validSelectedCity2 = city; }

    public static synchronized List<City> getCities() { return Cities; }

    public static synchronized void toggleContinueButton(boolean value) {
        Button continueBtn = (Button) SelectCitiesFragment.thisFragment.findViewById(R.id.continueButton);
        continueBtn.setEnabled(value);
    }

    /**
     * Showing or hiding the form always empties the second field and drops any matched second
     * city.
     */
    public static synchronized void toggleSecondCityForm(boolean value){
        //reset second city form values
        AutoCompleteTextView actv = (AutoCompleteTextView) SelectCitiesFragment.thisFragment.findViewById(R.id.townSecondAutoCompleteTextView);
        ArrayAdapter<City> adapter = (ArrayAdapter<City>) actv.getAdapter();
        // The adapter is removed while the text is cleared and then put back, so the clearing does
        // not run its filter; the text watcher still fires and starts a second-city check with
        // empty input.
        actv.setAdapter(null);
        actv.setText("");
        actv.setAdapter(adapter);
        city2Input = "";
        validSelectedCity2 = null;

        //show or hide second city form
        LinearLayout secondCityForm = (LinearLayout) SelectCitiesFragment.thisFragment.findViewById(R.id.secondCityForm);
        // INVISIBLE hides the form but keeps its space in the layout.
        if (value)
            secondCityForm.setVisibility(View.VISIBLE);
        else
            secondCityForm.setVisibility(View.INVISIBLE);
    }

    public static synchronized boolean isSecondCityFormVisible(){
        LinearLayout secondCityForm = (LinearLayout) SelectCitiesFragment.thisFragment.findViewById(R.id.secondCityForm);
        if (secondCityForm.getVisibility() == View.VISIBLE)
           return true;
        else
            return false;
    }

    /**
     * Returns a fragment with no arguments, so onCreate falls back to fragNum 1.
     */
    public static SelectCitiesFragment init(int val) {
        SelectCitiesFragment selectCityFrag = new SelectCitiesFragment();
        return selectCityFrag;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        fragNum = getArguments() != null ? getArguments().getInt("val") : 1;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Stored statically so the tasks and static helpers can reach the inflated views.
        thisFragment = inflater.inflate(R.layout.fragment_select_city, container, false);

        // Loaded on the UI thread each time the view is built, and before the adapters are built,
        // because they wrap this list.
        Cities = Database.<City>selectAll(City.class,"city");

        setAutoCompleteTextViews();

        setContinueButton();
        setSkipButton();

        return thisFragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Dialog dialog = super.onCreateDialog(savedInstanceState);
        // The no-title feature must be requested before the dialog gets its content view, which
        // DialogFragment sets after this method returns.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);

        return dialog;
    }

    @Override
    public void onDismiss (DialogInterface dialog){
        super.onDismiss(dialog);
        // Clears the owner's references so SetupDialog can open a fresh instance later.
        SetupDialog.selectCities=null;
        SetupDialog.isOpen=false;
    }

    public void setAutoCompleteTextViews() {
        city1Adapter = new ArrayAdapter<City>(getActivity(), R.layout.small_list_item, Cities);

        city1ACTV = (AutoCompleteTextView) thisFragment.findViewById(R.id.townFirstAutoCompleteTextView);
        // A threshold of 1 shows suggestions after the first typed character.
        city1ACTV.setThreshold(1);

        city1ACTV.setAdapter(city1Adapter);

        city1ACTV.addTextChangedListener(new TextWatcher() {
            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
            }

            public void beforeTextChanged(CharSequence s,
                                          int start, int count, int after) {
            }

            // Each change records the text, cancels a running check and starts a new one, so only
            // the newest input decides the result.
            public void afterTextChanged(Editable s) {
                city1Input = s.toString();
                if(city1Checker != null)
                    if (city1Checker.getStatus() == AsyncTask.Status.RUNNING) {
                        city1Checker.cancel(true);
                        city1Checker = null;
                    }
                city1Checker = new CheckCity1Selection();
                    city1Checker.execute();
            }
        });
        city1ACTV.setDropDownAnchor(R.id.hiTextView);

        // Runs after the watcher is attached, so the restored name starts a check just as typing
        // would.
        loadCity1FromSettings();

        city2Adapter = new ArrayAdapter<City>(getActivity(), R.layout.small_list_item, Cities);
        city2ACTV = (AutoCompleteTextView) thisFragment.findViewById(R.id.townSecondAutoCompleteTextView);
        city2ACTV.setThreshold(1);

        city2ACTV.setAdapter(city2Adapter);

        city2ACTV.addTextChangedListener(new TextWatcher() {
            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
            }

            public void beforeTextChanged(CharSequence s,
                                          int start, int count, int after) {
            }

            public void afterTextChanged(Editable s) {
                city2Input = s.toString();
                if(city2Checker != null)
                    if (city2Checker.getStatus() == AsyncTask.Status.RUNNING) {
                        city2Checker.cancel(true);
                        city2Checker = null;
                    }
                city2Checker = new CheckCity2Selection();
                    city2Checker.execute();
            }
        });
        // The suggestion list for the second field opens anchored to the first field.
        city2ACTV.setDropDownAnchor(R.id.townFirstAutoCompleteTextView);
    }

    public void setContinueButton(){
        Button continueBtn = (Button) thisFragment.findViewById(R.id.continueButton);
        continueBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
                // validSelectedCity2 may be null when the user left the second field empty.
                SetupDialog.selectStores1Fragment = new SelectStores1Fragment(validSelectedCity1, validSelectedCity2);
                SetupDialog.selectStores1Fragment.show(ft, "dialog2");
            }
        });

    }

    public void setSkipButton(){
        Button skipButton = (Button) thisFragment.findViewById(R.id.skipButton);
            final DialogFragment fragment = this;
        skipButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               fragment.dismiss();
            }
        });
    }

    private void loadCity1FromSettings(){
        // Matches the first saved city to an adapter entry by id and writes its adapter name into
        // the field; nothing happens if no id matches.
        if(UserSettings.SavedCities.size()>0) {
            City savedCity1 = UserSettings.SavedCities.get(0);
            for (int i = 0; i < city1Adapter.getCount(); i++) {
                City city = city1Adapter.getItem(i);
                if (city.id == savedCity1.id) {
                    city1ACTV.setText(city.name);
                    break;
                }
            }
        }
    }

    private void loadCity2FromSettigns(){
        if(!city2FilledFromSettings) {
            if (UserSettings.SavedCities.size() > 1) {
                City savedCity2 = UserSettings.SavedCities.get(1);
                for (int i = 0; i < city2Adapter.getCount(); i++) {
                    City city = city2Adapter.getItem(i);
                    if (city.id == savedCity2.id) {
                        city2ACTV.setText(city.name);
                        break;
                    }
                }
            }
            // Set even when no second city is saved, so later first-city checks never refill or
            // overwrite the second field.
            city2FilledFromSettings=true;
        }
    }

    class CheckCity1Selection extends AsyncTask<Void, Void, Void>{

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // While the check runs, the second form is hidden and cleared and Continue is
            // disabled, so a stale selection cannot be confirmed.
            if(!isCancelled()) {
                toggleSecondCityForm(false);
                toggleContinueButton(false);
                validSelectedCity1 = null;
            }
        }

        @Override
        protected Void doInBackground(Void... params) {
            // Blank or whitespace-only input leaves the city null. For example, "paris" matches a
            // city named "Paris", and the loop stops at the first match. Cancellation is checked
            // before each comparison.
            if(getCity1Input()!=null && !getCity1Input().trim().equals("")) {
                for (City city : getCities()) {
                    if(isCancelled())
                        return null;
                    if (city.name.equalsIgnoreCase(getCity1Input())) {
                        setValidSelectedCity1(city);
                        break;
                    }
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void value) {
            super.onPostExecute(value);
            if(!isCancelled()) {
                // A match shows the second form, enables Continue, and closes the keyboard and
                // suggestion list; no match keeps both hidden or disabled.
                boolean status = (getValidSelectedCity1() != null);
                toggleSecondCityForm(status);
                toggleContinueButton(status);

                if(status) {
                    InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(city1ACTV.getWindowToken(), 0);
                    city1ACTV.dismissDropDown();


                }
                // Called after toggleSecondCityForm has cleared the second field, so the saved
                // second name is written into the empty field and starts its own check.
                loadCity2FromSettigns();
            }
        }
    }

    class CheckCity2Selection extends AsyncTask<Void, Void, Void>{

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Only Continue is reset here; the first city and the second form are left as they
            // are.
            toggleContinueButton(false);
            validSelectedCity2 = null;
        }

        @Override
        protected Void doInBackground(Void... params) {
            if (getCity2Input() != null && !getCity2Input().trim().equals("")) {
                for (City city : getCities()) {
                    if(isCancelled())
                        return null;
                    if (city.name.equalsIgnoreCase(getCity2Input())) {
                        // The second city is accepted only if a first city is set and its name
                        // differs, so picking the same town twice leaves it null.
                        City city1 = getValidSelectedCity1();
                        if(city1 != null && !city1.name.equalsIgnoreCase(getCity2Input())) {
                            setValidSelectedCity2(city);
                            break;
                        }
                    }
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void value) {
            super.onPostExecute(value);
            // Continue is enabled when both cities are valid, or when the first is valid and the
            // second field is blank. For example, first "Paris" with second "" enables it, but
            // second "Paris" leaves city2 null and Continue disabled.
            if(getValidSelectedCity1()!=null && getValidSelectedCity2()!=null) {
                toggleContinueButton(true);
                AutoCompleteTextView city2 = (AutoCompleteTextView) thisFragment.findViewById(R.id.townSecondAutoCompleteTextView);
                InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(city2.getWindowToken(), 0);
            }
            else if (getValidSelectedCity1()!=null && getCity2Input().trim().equals("")){
                toggleContinueButton(true);
                AutoCompleteTextView city2 = (AutoCompleteTextView) thisFragment.findViewById(R.id.townSecondAutoCompleteTextView);
                InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(city2.getWindowToken(), 0);
            }

        }
    }
}
