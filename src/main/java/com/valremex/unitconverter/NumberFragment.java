/*
 * Builds a screen of nine linked number fields (six western counting units, a divider, then dozen,
 * lakh and crore) and keeps them in step as the user types. The focused field's TextWatcher parses
 * its text, scales it to a count of units held in value, and calls updateOthers, which rewrites
 * every other field by dividing that count by the field's factor. Cards are given numeric ids in
 * onCreateView and looked up again by those ids, so both sets of numbers must agree. Emptying any
 * field, or choosing clearText in the menu, empties every field through clearInputs.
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

/**
 * The single shared value is the only state; the nine EditText fields just display it and are
 * assigned in onCreateView, which updateOthers and clearInputs rely on having run.
 */
public class NumberFragment extends Fragment {
    EditText unitsInput, thousandsInput, hundredThousandsInput, millionsInput, billionsInput, trillionsInput, dozenInput, lakhInput, croreInput;
    /**
     * Null until a watcher first parses input, and set to zero when the typed text cannot be
     * parsed.
     */
    BigDecimal value;
    /**
     * Read from MainActivity when the fragment is created; it fixes how many significant digits
     * each scaled multiply and divide keeps.
     */
    MathContext mathContext = MainActivity.mathContext;

    // value is held in units; every field except the edited one is refreshed from it
    private void updateOthers(String unit) {
        // Each test skips the field named by unit, so the text under the user's cursor is never
        // rewritten; the strings passed by the watchers must match these literals exactly, or the
        // edited field is overwritten too.
        if (!unit.equals("units")) {
            // The base field shows value as is: typing 2.5 in thousands gives value 2500.0 (the
            // typed scale carries through), and this field shows 2500.0.
            unitsInput.setText(value.toString());
        }

        if (!unit.equals("thousands")) {
            // Dividing by the factor converts units back, e.g. 2500.0 / 1000 gives 2.5, rounded
            // per mathContext.
            thousandsInput.setText(value.divide(new BigDecimal("1000"), mathContext).toString());
        }

        if (!unit.equals("hundredthousands")) {
            hundredThousandsInput.setText(value.divide(new BigDecimal("100000"), mathContext).toString());
        }

        if (!unit.equals("millions")) {
            millionsInput.setText(value.divide(new BigDecimal("1000000"), mathContext).toString());
        }

        if (!unit.equals("billions")) {
            billionsInput.setText(value.divide(new BigDecimal("1000000000"), mathContext).toString());
        }

        if (!unit.equals("trillions")) {
            // Division by a power of ten always terminates, so this exact divide cannot throw;
            // BigDecimal.toString switches to exponent form for tiny results, so 1 unit shows here
            // as 1E-12.
            trillionsInput.setText(value.divide(new BigDecimal("1000000000000")).toString());
        }

        if (!unit.equals("dozen")) {
            // Twelve rarely divides evenly, so mathContext is what lets this succeed: 2500.0 / 12
            // is 208.333… cut to its precision, where an unbounded divide would throw
            // ArithmeticException.
            dozenInput.setText(value.divide(new BigDecimal("12"), mathContext).toString());
        }

        if (!unit.equals("lakh")) {
            // A lakh is one hundred thousand, so this field shows the same number as the
            // hundred-thousands field.
            lakhInput.setText(value.divide(new BigDecimal("100000"), mathContext).toString());
        }

        if (!unit.equals("crore")) {
            croreInput.setText(value.divide(new BigDecimal("10000000"), mathContext).toString());
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated unattached because the caller adds the returned view to container itself.
        View rootView = inflater.inflate(R.layout.fragment_unit, container, false);
        LinearLayout unitFragment = rootView.findViewById(R.id.unit_fragment);
        // Without this the fragment's onCreateOptionsMenu is never called and the clear item does
        // not appear.
        setHasOptionsMenu(true);
        View view;
        TextInputLayout textInputLayout;
        EditText numberInput;
        // each card gets fixed ids so its title and input can be looked up below
        for (int i = 0; i < 6; i++) {
            // Every card shares R.id.title and R.id.einput from its layout; without the setId
            // calls below, findViewById would only reach the first card's views.
            view = inflater.inflate(R.layout.cardview, unitFragment, false);
            textInputLayout = view.findViewById(R.id.title);
            textInputLayout.setId(80000 + i);
            numberInput = view.findViewById(R.id.einput);
            numberInput.setId(80100 + i);
            unitFragment.addView(view);
        }

        // divider line between the western and the other counting units
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 5);
        // Built in code as a full-width bar 5 pixels high with a 50-pixel top margin, placed after
        // the sixth card.
        View separator = new View(getActivity());
        params.setMargins(0, 50, 0, 0);
        separator.setLayoutParams(params);
        separator.setBackgroundColor(getResources().getColor(R.color.colorPrimaryDark));
        unitFragment.addView(separator);
        // The second group uses 80030+i and 80130+i, so its ids cannot clash with the first
        // group's 80000–80005 and 80100–80105.
        for (int i = 0; i < 3; i++) {
            view = inflater.inflate(R.layout.cardview, unitFragment, false);
            textInputLayout = view.findViewById(R.id.title);
            textInputLayout.setId(80030 + i);
            numberInput = view.findViewById(R.id.einput);
            numberInput.setId(80130 + i);
            unitFragment.addView(view);
        }

        ((TextInputLayout) unitFragment.findViewById(80000)).setHint("units");
        // Hint id 8000x and input id 8010x belong to the same card, so each title is paired with
        // its own input.
        unitsInput = unitFragment.findViewById(80100);

        ((TextInputLayout) unitFragment.findViewById(80001)).setHint("thousands");
        thousandsInput = unitFragment.findViewById(80101);

        ((TextInputLayout) unitFragment.findViewById(80002)).setHint("hundred thousands");
        hundredThousandsInput = unitFragment.findViewById(80102);

        ((TextInputLayout) unitFragment.findViewById(80003)).setHint("millions");
        millionsInput = unitFragment.findViewById(80103);

        ((TextInputLayout) unitFragment.findViewById(80004)).setHint("billions");
        billionsInput = unitFragment.findViewById(80104);

        ((TextInputLayout) unitFragment.findViewById(80005)).setHint("trillions");
        trillionsInput = unitFragment.findViewById(80105);

        ((TextInputLayout) unitFragment.findViewById(80030)).setHint("dozen");
        dozenInput = unitFragment.findViewById(80130);

        ((TextInputLayout) unitFragment.findViewById(80031)).setHint("lakh");
        lakhInput = unitFragment.findViewById(80131);

        ((TextInputLayout) unitFragment.findViewById(80032)).setHint("crore");
        croreInput = unitFragment.findViewById(80132);

        // Only onTextChanged does work; the other two callbacks are empty but required by
        // TextWatcher.
        unitsInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence friendly, int i, int i1, int i2) {
                // This branch ignores focus, so clearing any field empties them all and none is
                // left showing a conversion of text that is gone.
                if (friendly.length() == 0) clearInputs();
                else {
                    // The focus test stops a chain reaction: updateOthers calls setText on the
                    // other fields, which fires their watchers, and since those fields lack focus
                    // they return at once. The length test repeats the else and always holds here.
                    if (friendly.length() != 0 && unitsInput.hasFocus()) {
                        try {
                            // Only this field rounds the typed text to mathContext while parsing,
                            // since no factor is applied afterwards.
                            value = new BigDecimal(friendly.toString(), mathContext);
                        } catch (NumberFormatException e) {
                            // Text the BigDecimal constructor rejects, such as a lone ".", makes
                            // every other field show zero until the text parses.
                            value = BigDecimal.ZERO;
                        }
                        // Passes the literal updateOthers compares against, leaving this field as
                        // typed.
                        updateOthers("units");
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        thousandsInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence friendly, int i, int i1, int i2) {
                if (friendly.length() == 0) clearInputs();
                else {
                    if (friendly.length() != 0 && thousandsInput.hasFocus()) {
                        try {
                            // Thousands to units: "2.5" times 1000 gives value 2500.0, rounded per
                            // mathContext.
                            value = new BigDecimal(friendly.toString()).multiply(new BigDecimal("1000"), mathContext);
                        } catch (NumberFormatException e) {
                            value = BigDecimal.ZERO;
                        }
                        updateOthers("thousands");
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        hundredThousandsInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence friendly, int i, int i1, int i2) {
                if (friendly.length() == 0) clearInputs();
                else {
                    if (friendly.length() != 0 && hundredThousandsInput.hasFocus()) {
                        try {
                            // Three here gives value 300000, so the lakh field also shows 3.
                            value = new BigDecimal(friendly.toString()).multiply(new BigDecimal("100000"), mathContext);
                        } catch (NumberFormatException e) {
                            value = BigDecimal.ZERO;
                        }
                        updateOthers("hundredthousands");
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        millionsInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence friendly, int i, int i1, int i2) {
                if (friendly.length() == 0) clearInputs();
                else {
                    if (friendly.length() != 0 && millionsInput.hasFocus()) {
                        try {
                            value = new BigDecimal(friendly.toString()).multiply(new BigDecimal("1000000"), mathContext);
                        } catch (NumberFormatException e) {
                            value = BigDecimal.ZERO;
                        }
                        updateOthers("millions");
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        billionsInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence friendly, int i, int i1, int i2) {
                if (friendly.length() == 0) clearInputs();
                else {
                    if (friendly.length() != 0 && billionsInput.hasFocus()) {
                        try {
                            value = new BigDecimal(friendly.toString()).multiply(new BigDecimal("1000000000"), mathContext);
                        } catch (NumberFormatException e) {
                            value = BigDecimal.ZERO;
                        }
                        updateOthers("billions");
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        trillionsInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence friendly, int i, int i1, int i2) {
                if (friendly.length() == 0) clearInputs();
                else {
                    if (friendly.length() != 0 && trillionsInput.hasFocus()) {
                        try {
                            value = new BigDecimal(friendly.toString()).multiply(new BigDecimal("1000000000000"), mathContext);
                        } catch (NumberFormatException e) {
                            value = BigDecimal.ZERO;
                        }
                        updateOthers("trillions");
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        dozenInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence friendly, int i, int i1, int i2) {
                if (friendly.length() == 0) clearInputs();
                else {
                    if (friendly.length() != 0 && dozenInput.hasFocus()) {
                        try {
                            // Dozens to units: 4 gives value 48, which the thousands field then
                            // shows as 0.048.
                            value = new BigDecimal(friendly.toString()).multiply(new BigDecimal("12"), mathContext);
                        } catch (NumberFormatException e) {
                            value = BigDecimal.ZERO;
                        }
                        updateOthers("dozen");
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        lakhInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence friendly, int i, int i1, int i2) {
                if (friendly.length() == 0) clearInputs();
                else {
                    if (friendly.length() != 0 && lakhInput.hasFocus()) {
                        try {
                            // Same factor as hundred thousands, so that field receives the same
                            // number, and its own watcher stays idle because it lacks focus.
                            value = new BigDecimal(friendly.toString()).multiply(new BigDecimal("100000"), mathContext);
                        } catch (NumberFormatException e) {
                            value = BigDecimal.ZERO;
                        }
                        updateOthers("lakh");
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        croreInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence friendly, int i, int i1, int i2) {
                if (friendly.length() == 0) clearInputs();
                else {
                    if (friendly.length() != 0 && croreInput.hasFocus()) {
                        try {
                            // Crore to units: 1.2 gives value 12000000.0, shown as 12.0 in
                            // millions and 120.0 in lakh.
                            value = new BigDecimal(friendly.toString()).multiply(new BigDecimal("10000000"), mathContext);
                        } catch (NumberFormatException e) {
                            value = BigDecimal.ZERO;
                        }
                        updateOthers("crore");
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        return rootView;
    }

    /**
     * Empties every field in place through its Editable; value itself is left unchanged and only
     * matters again after the next parse.
     */
    private void clearInputs() {
        unitsInput.getText().clear();
        thousandsInput.getText().clear();
        hundredThousandsInput.getText().clear();
        millionsInput.getText().clear();
        billionsInput.getText().clear();
        trillionsInput.getText().clear();
        dozenInput.getText().clear();
        lakhInput.getText().clear();
        croreInput.getText().clear();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        // Adds the items of R.menu.menu_main to the host's options menu.
        menuInflater.inflate(R.menu.menu_main, menu);
        super.onCreateOptionsMenu(menu, menuInflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // Only clearText is acted on, and the result of super is still returned, so this fragment
        // never marks the click as consumed.
        if (id == R.id.clearText) {
            clearInputs();
        }
        return super.onOptionsItemSelected(item);
    }
}
