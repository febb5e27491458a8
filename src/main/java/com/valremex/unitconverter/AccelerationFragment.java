/*
 * Builds a page of nine acceleration fields and keeps them in step. Typing into one field converts
 * its text to m/s², stores it in value, and convertOthers writes that value, converted, into the
 * other eight. onCreateView inflates three groups of three cards split by two divider lines, gives
 * each card's title and input its own id, looks them up again by those ids, and attaches one
 * TextWatcher per field. Emptying any field, or choosing the clear menu item, clears all fields.
 * All arithmetic rounds to the shared MainActivity.mathContext.
 */
package com.valremex.unitconverter;

import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;

import java.math.BigDecimal;
import java.math.MathContext;

import simple.unit.converter.R;

public class AccelerationFragment extends Fragment {

    /**
     * One field per unit; each is assigned in onCreateView, so none may be used before the view
     * exists.
     */
    EditText metersPerSecondInput, metersPerMinuteInput, metersPerHourInput, kmPerSecondInput,
            kmPerMinuteInput, kmPerHourInput, feetPerSecondInput, milesPerHourInput, gInput;
    /**
     * The last entered amount, always in m/s²; a watcher sets it just before convertOthers reads
     * it.
     */
    BigDecimal value;
    /**
     * Read once when the fragment is constructed, so it holds whatever MainActivity.mathContext
     * referred to at that moment.
     */
    MathContext mathContext = MainActivity.mathContext;

    /**
     * Empties all nine fields, including the one the user is editing.
     */
    private void clearInputs() {
        this.metersPerSecondInput.getText().clear();
        this.metersPerMinuteInput.getText().clear();
        this.metersPerHourInput.getText().clear();
        this.kmPerSecondInput.getText().clear();
        this.kmPerMinuteInput.getText().clear();
        this.kmPerHourInput.getText().clear();
        this.feetPerSecondInput.getText().clear();
        this.milesPerHourInput.getText().clear();
        this.gInput.getText().clear();
    }

    // value is held in m/s², every field except the edited one is recomputed from it
    private void convertOthers(String currentInput) {
        // currentInput is the short key of the field the user typed in; that field is skipped so
        // its text, including a half-typed number, is not overwritten. Setting text on the other
        // fields fires their watchers, but those watchers only convert while their own field has
        // focus.
        if (!currentInput.equals("ms"))
            this.metersPerSecondInput.setText(this.value.toString());
        if (!currentInput.equals("mmin"))
            this.metersPerMinuteInput.setText(this.value.multiply(new BigDecimal("3600"), mathContext).toString());
        if (!currentInput.equals("mh"))
            this.metersPerHourInput.setText(this.value.multiply(new BigDecimal("12960000"), mathContext).toString());
        if (!currentInput.equals("kms"))
            this.kmPerSecondInput.setText(this.value.divide(new BigDecimal("1000"), mathContext).toString());
        if (!currentInput.equals("kmmin"))
            this.kmPerMinuteInput.setText(this.value.multiply(new BigDecimal("3.6"), mathContext).toString());
        if (!currentInput.equals("kmh"))
            this.kmPerHourInput.setText(this.value.multiply(new BigDecimal("12960"), mathContext).toString());
        if (!currentInput.equals("fts"))
            this.feetPerSecondInput.setText(this.value.multiply(new BigDecimal("3.28084"), mathContext).toString());
        if (!currentInput.equals("mih"))
            this.milesPerHourInput.setText(this.value.multiply(new BigDecimal("8052.970651"), mathContext).toString());
        if (!currentInput.equals("g"))
            this.gInput.setText(this.value.divide(new BigDecimal("9.80665"), mathContext).toString());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // fragment_unit supplies the unit_fragment LinearLayout that receives every card and
        // divider.
        View rootView = inflater.inflate(R.layout.fragment_unit, container, false);
        LinearLayout linear = rootView.findViewById(R.id.unit_fragment);
        View dark;

        // Without this call the host never asks the fragment for its menu, so onCreateOptionsMenu
        // and the clear item would not appear.
        this.setHasOptionsMenu(true);

        // Every card layout reuses R.id.title and R.id.einput, so each copy is renumbered before
        // it is added; otherwise the lookups below could not tell the nine cards apart. Group one
        // uses 80000 to 80002 for titles and 80100 to 80102 for inputs.
        for (int i = 0; i < 3; i++) {
            View child = inflater.inflate(R.layout.cardview, linear, false);

            TextInputLayout card_head;
            card_head = child.findViewById(R.id.title);
            card_head.setId(80000 + i);

            EditText card_body;
            card_body = child.findViewById(R.id.einput);
            card_body.setId(80100 + i);

            linear.addView(child);
        }

        dark = new View(this.getActivity());
        // Width fills the row; the height of 5 and the top margin of 50 are raw pixels, which is
        // what LayoutParams take.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 5);
        params.setMargins(0, 50, 0, 0);
        dark.setLayoutParams(params);
        dark.setBackgroundColor(getResources().getColor(R.color.colorPrimaryDark));
        linear.addView(dark);

        // Second group: titles 80030 to 80032, inputs 80130 to 80132, keeping the +100 offset
        // between a title and its input.
        for (int i = 0; i < 3; i++) {
            View child = inflater.inflate(R.layout.cardview, linear, false);

            TextInputLayout card_head = child.findViewById(R.id.title);
            card_head.setId(80030 + i);

            EditText card_body = child.findViewById(R.id.einput);
            card_body.setId(80130 + i);

            linear.addView(child);
        }

        // A new View is needed because a view can have only one parent; the same params object is
        // reused.
        dark = new View(this.getActivity());
        dark.setLayoutParams(params);
        dark.setBackgroundColor(getResources().getColor(R.color.colorPrimaryDark));
        linear.addView(dark);

        // Third group: titles 80050 to 80052, inputs 80150 to 80152.
        for (int i = 0; i < 3; i++) {
            View child = inflater.inflate(R.layout.cardview, linear, false);

            TextInputLayout card_head = child.findViewById(R.id.title);
            card_head.setId(80050 + i);

            EditText card_body = child.findViewById(R.id.einput);
            card_body.setId(80150 + i);

            linear.addView(child);
        }

        ((TextInputLayout) linear.findViewById(80000)).setHint("meters per square second (m/s²)");
        // Each hint and field is found by the ids assigned above, so those id sums and these
        // literals must change together.
        this.metersPerSecondInput = linear.findViewById(80100);
        ((TextInputLayout) linear.findViewById(80001)).setHint("meters per square minute (m/min²)");
        this.metersPerMinuteInput = linear.findViewById(80101);
        ((TextInputLayout) linear.findViewById(80002)).setHint("meters per square hour (m/h²)");
        this.metersPerHourInput = linear.findViewById(80102);
        ((TextInputLayout) linear.findViewById(80030)).setHint("kilometers per square second(km/s²)");
        this.kmPerSecondInput = linear.findViewById(80130);
        ((TextInputLayout) linear.findViewById(80031)).setHint("kilometers per square minute (km/min²)");
        this.kmPerMinuteInput = linear.findViewById(80131);
        ((TextInputLayout) linear.findViewById(80032)).setHint("kilometers per square hour (km/h²)");
        this.kmPerHourInput = linear.findViewById(80132);
        ((TextInputLayout) linear.findViewById(80050)).setHint("feets per square second (ft/s²)");
        this.feetPerSecondInput = linear.findViewById(80150);
        ((TextInputLayout) linear.findViewById(80051)).setHint("miles per square hour (mi/h²)");
        this.milesPerHourInput = linear.findViewById(80151);
        ((TextInputLayout) linear.findViewById(80052)).setHint("gees (g)");
        this.gInput = linear.findViewById(80152);

        // All nine watchers share one shape: empty text clears everything; otherwise, only while
        // this field has focus, its text is parsed, converted to m/s² and passed to convertOthers
        // with this field's key.
        this.metersPerSecondInput.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // An empty field, for example after the last digit is deleted, clears all nine
                // fields instead of showing zeros.
                if (s.length() == 0)
                    clearInputs();

                else if (s.length() != 0 && metersPerSecondInput.hasFocus()) {

                    // This branch needs focus, so the setText calls that convertOthers makes on
                    // unfocused fields do not start another conversion.
                    try {
                        // m/s² is the base unit, so the parsed number is used as it is, rounded to
                        // mathContext.
                        value = new BigDecimal(s.toString(), mathContext);
                    } catch (NumberFormatException e) {
                        // Text that BigDecimal cannot parse counts as zero, so the other fields
                        // show 0.
                        value = BigDecimal.ZERO;
                    }

                    convertOthers("ms");
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }

        });

        this.metersPerMinuteInput.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                if (s.length() == 0)
                    clearInputs();

                else if (s.length() != 0 && metersPerMinuteInput.hasFocus()) {

                    try {
                        // Dividing by 3600 undoes the per-minute factor: 7200 becomes 2 m/s².
                        value = new BigDecimal(s.toString()).divide(new BigDecimal("3600"), mathContext);
                    } catch (NumberFormatException e) {
                        value = BigDecimal.ZERO;
                    }

                    convertOthers("mmin");
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }

        });

        this.metersPerHourInput.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                if (s.length() == 0)
                    clearInputs();

                else if (s.length() != 0 && metersPerHourInput.hasFocus()) {

                    try {
                        // 12960000 m/h² equal 1 m/s².
                        value = new BigDecimal(s.toString()).divide(new BigDecimal("12960000"), mathContext);
                    } catch (NumberFormatException e) {
                        value = BigDecimal.ZERO;
                    }

                    convertOthers("mh");
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }

        });

        this.kmPerSecondInput.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                if (s.length() == 0)
                    clearInputs();

                else if (s.length() != 0 && kmPerSecondInput.hasFocus()) {

                    try {
                        // 1 km/s² is 1000 m/s²; the multiply rounds to mathContext.
                        value = new BigDecimal(s.toString()).multiply(new BigDecimal("1000"), mathContext);
                    } catch (NumberFormatException e) {
                        value = BigDecimal.ZERO;
                    }

                    convertOthers("kms");
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }

        });

        this.kmPerMinuteInput.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                if (s.length() == 0)
                    clearInputs();

                else if (s.length() != 0 && kmPerMinuteInput.hasFocus()) {

                    try {
                        // 3.6 km/min² equal 1 m/s², so 7.2 becomes 2.
                        value = new BigDecimal(s.toString()).divide(new BigDecimal("3.6"), mathContext);
                    } catch (NumberFormatException e) {
                        value = BigDecimal.ZERO;
                    }

                    convertOthers("kmmin");
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }

        });

        this.kmPerHourInput.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                if (s.length() == 0)
                    clearInputs();

                else if (s.length() != 0 && kmPerHourInput.hasFocus()) {

                    try {
                        // 12960 km/h² equal 1 m/s².
                        value = new BigDecimal(s.toString()).divide(new BigDecimal("12960"), mathContext);
                    } catch (NumberFormatException e) {
                        value = BigDecimal.ZERO;
                    }

                    convertOthers("kmh");
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }

        });

        this.feetPerSecondInput.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                if (s.length() == 0)
                    clearInputs();

                else if (s.length() != 0 && feetPerSecondInput.hasFocus()) {

                    try {
                        // 3.28084 ft/s² equal 1 m/s².
                        value = new BigDecimal(s.toString()).divide(new BigDecimal("3.28084"), mathContext);
                    } catch (NumberFormatException e) {
                        value = BigDecimal.ZERO;
                    }

                    convertOthers("fts");
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }

        });

        this.milesPerHourInput.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                if (s.length() == 0) {
                    clearInputs();
                } else if (s.length() != 0 && milesPerHourInput.hasFocus()) {

                    try {
                        // 8052.970651 mi/h² equal 1 m/s².
                        value = new BigDecimal(s.toString()).divide(new BigDecimal("8052.970651"), mathContext);
                    } catch (NumberFormatException e) {
                        value = BigDecimal.ZERO;
                    }

                    convertOthers("mih");
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }

        });

        this.gInput.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                if (s.length() == 0)
                    clearInputs();

                else if (s.length() != 0 && gInput.hasFocus()) {

                    try {
                        // 1 g is 9.80665 m/s², so 2 g becomes 19.6133.
                        value = new BigDecimal(s.toString()).multiply(new BigDecimal("9.80665"), mathContext);
                    } catch (NumberFormatException e) {
                        value = BigDecimal.ZERO;
                    }

                    convertOthers("g");
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }

        });

        return rootView;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // menu_main must contain the clearText item handled below.
        inflater.inflate(R.menu.menu_main, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The clear item empties every field; the call still reaches super afterwards.
        if (id == R.id.clearText) {
            clearInputs();
        }

        return super.onOptionsItemSelected(item);
    }

}
