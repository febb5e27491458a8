/*
 * Builds a data-rate conversion screen of eight number fields: four byte-based rates above a
 * divider and four bit-based rates below it. Each card is created at run time and found again by
 * computed ids. A watcher on each field turns the focused field's text into bytes per second in
 * baseValue, then updateOtherUnits writes the converted value into the other seven fields. Those
 * programmatic writes fire the same watchers, so the focus check is what keeps one edit from
 * starting another round. onCreateView must run before any watcher or the clear menu item, because
 * it assigns every field, and emptying any field empties all eight.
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
 * Rate converter that keeps one value in bytes per second and rewrites every other field from it
 * whenever the focused field changes.
 */
public class DataRateFragment extends Fragment {

    /**
     * Read once, when the fragment is created. Every rounded multiply and divide below uses this
     * context's precision.
     */
    MathContext mathContext = MainActivity.mathContext;

    /**
     * Always in bytes per second. It stays null until the first non-empty edit of a focused field,
     * and updateOtherUnits only runs after it has been set.
     */
    BigDecimal baseValue;

    /**
     * Assigned only in onCreateView, from the runtime ids 80100-80103 and 80150-80153. They are
     * null before that method runs, so clearAllFields and updateOtherUnits throw
     * NullPointerException if either is reached earlier.
     */
    EditText bytesPerSecondField, bitsPerSecondField, kibibytesPerSecondField, mebibytesPerSecondField,
            gibibytesPerSecondField, kibibitsPerSecondField, mebibitsPerSecondField, gibibitsPerSecondField;

    /**
     * Clearing a field fires that field's watcher with empty text. That branch skips the focus
     * check, so each clear here also reaches clearAllFields again through the listeners.
     */
    private void clearAllFields() {
        // Each field is cleared through its existing Editable rather than by calling setText. The
        // text is emptied in place, and the watcher fires with a length of zero.
        bytesPerSecondField.getText().clear();
        bitsPerSecondField.getText().clear();
        kibibytesPerSecondField.getText().clear();
        mebibytesPerSecondField.getText().clear();
        gibibytesPerSecondField.getText().clear();
        kibibitsPerSecondField.getText().clear();
        mebibitsPerSecondField.getText().clear();
        gibibitsPerSecondField.getText().clear();
    }

    /**
     * Writes baseValue into every field except the one whose key matches dontupdate. The key must
     * equal the literal its own watcher passes. A mismatch would call setText on the field being
     * typed in, and that field's watcher, still focused, would run this method again without end.
     */
    private void updateOtherUnits(String dontupdate) {
        // Bytes per unit: KiB = 1024, MiB = 1024^2, GiB = 1024^3. Bits per byte = 8. Kib = 1024
        // bits = 128 bytes, Mib = 131072 bytes, Gib = 134217728 bytes.
        final BigDecimal _1024 = new BigDecimal("1024");
        // The constants are rebuilt on every call and hold exact integers, so any rounding comes
        // only from the divide or multiply that uses them.
        final BigDecimal _1048576 = new BigDecimal("1048576");
        final BigDecimal _1073741824 = new BigDecimal("1073741824");
        final BigDecimal _8 = new BigDecimal("8");
        final BigDecimal _128 = new BigDecimal("128");
        final BigDecimal _131072 = new BigDecimal("131072");
        final BigDecimal _134217728 = new BigDecimal("134217728");

        // These eight tags must stay paired with the keys the watchers pass: bytesps, kib, mib,
        // gib, bitsps, kibibits, mebibits and gibibits. A tag that no watcher uses means its field
        // is always written.
        if (!dontupdate.equals("bytesps")) {
            // Shown unrounded when the input came from the bits field. That path is divided by 8
            // under the math context, so it may already be rounded.
            bytesPerSecondField.setText(baseValue.toString());
        }
        if (!dontupdate.equals("kib")) {
            // Every divisor in this method is a power of two, so the exact quotient always
            // terminates. mathContext only rounds when that quotient has more digits than its
            // precision allows. Example: 3072 B/s divided by 1024 gives 3 KiB/s, and 1 B/s gives
            // 0.0009765625 KiB/s.
            kibibytesPerSecondField.setText(baseValue.divide(_1024, mathContext).toString());
        }
        if (!dontupdate.equals("mib")) {
            mebibytesPerSecondField.setText(baseValue.divide(_1048576, mathContext).toString());
        }
        if (!dontupdate.equals("gib")) {
            // Example: 1073741824 B/s shows as 1 GiB/s, and 536870912 B/s shows as 0.5 GiB/s.
            gibibytesPerSecondField.setText(baseValue.divide(_1073741824, mathContext).toString());
        }
        if (!dontupdate.equals("bitsps")) {
            // Example: 1024 B/s gives 8192 b/s, 1 KiB/s and 8 Kib/s.
            bitsPerSecondField.setText(baseValue.multiply(_8, mathContext).toString());
        }
        if (!dontupdate.equals("kibibits")) {
            // Kib/s is B/s divided by 128, because 1024 bits are 128 bytes. Example: 256 B/s shows
            // as 2 Kib/s.
            kibibitsPerSecondField.setText(baseValue.divide(_128, mathContext).toString());
        }
        if (!dontupdate.equals("mebibits")) {
            // Example: 131072 B/s shows as 1 Mib/s here and as 0.125 MiB/s in the byte group.
            mebibitsPerSecondField.setText(baseValue.divide(_131072, mathContext).toString());
        }
        if (!dontupdate.equals("gibibits")) {
            // Example: 134217728 B/s shows as 1 Gib/s, which is also 0.125 GiB/s.
            gibibitsPerSecondField.setText(baseValue.divide(_134217728, mathContext).toString());
        }
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflated without attaching it to container, because the returned view is attached for
        // the fragment when onCreateView returns.
        View view = inflater.inflate(R.layout.fragment_unit, container, false);

        // All cards and the divider are appended to this LinearLayout in creation order, so the
        // byte group appears above the bit group on screen.
        final LinearLayout unitFragment = view.findViewById(R.id.unit_fragment);
        // Without this call the fragment never receives onCreateOptionsMenu or
        // onOptionsItemSelected, and the clear item would not reach clearAllFields.
        setHasOptionsMenu(true);

        // hint layouts get ids 800xx, their input fields 801xx
        for (int x = 0; x < 4; x++) {
            // Every inflated card carries the same layout ids. Each card gets a unique id before
            // it is added, so the findViewById lookups below hit exactly one view. A group
            // starting at an offset must hold fewer cards than the gap to the next offset, or ids
            // collide.
            final View card = inflater.inflate(R.layout.cardview, unitFragment, false);
            card.findViewById(R.id.title).setId(80000 + x);
            card.findViewById(R.id.einput).setId(80100 + x);
            unitFragment.addView(card);
        }

        // A plain View used only as a coloured horizontal line between the two groups.
        final View blue = new View(getActivity());
        // Divider between the byte group and the bit group: 5 px tall with a 50 px top margin.
        // These are raw pixels, not dp.
        final LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 5);
        params.setMargins(0, 50, 0, 0);
        blue.setLayoutParams(params);
        blue.setBackgroundColor(getResources().getColor(R.color.colorPrimaryDark));
        unitFragment.addView(blue);

        // Bit-rate cards start at offset 50, which leaves room for up to 50 byte-rate cards before
        // ids would overlap.
        for (int x = 0; x < 4; x++) {
            final View card = inflater.inflate(R.layout.cardview, unitFragment, false);
            // The bit cards keep the same offset of 100 between a hint id and its field id as the
            // byte cards: hints 80050-80053 and fields 80150-80153.
            card.findViewById(R.id.title).setId(80050 + x);
            card.findViewById(R.id.einput).setId(80150 + x);
            unitFragment.addView(card);
        }

        ((TextInputLayout) unitFragment.findViewById(80000)).setHint("bytes per second (B/s)");
        // Hint id 800xx and field id 801xx always belong to the same card. Moving a unit means
        // changing both numbers.
        bytesPerSecondField = unitFragment.findViewById(80100);

        ((TextInputLayout) unitFragment.findViewById(80001)).setHint("kibibytes per second (KiB/s)");
        // Each lookup searches the whole unitFragment, which works only because no two cards share
        // an id after the renaming in the loops.
        kibibytesPerSecondField = unitFragment.findViewById(80101);

        ((TextInputLayout) unitFragment.findViewById(80002)).setHint("mebibytes per second (MiB/s)");
        mebibytesPerSecondField = unitFragment.findViewById(80102);

        ((TextInputLayout) unitFragment.findViewById(80003)).setHint("gibibytes per second (GiB/s)");
        gibibytesPerSecondField = unitFragment.findViewById(80103);


        ((TextInputLayout) unitFragment.findViewById(80050)).setHint("bits per second (b/s)");
        // The bits field is the first card of the second group. It is the only field whose input
        // is divided, rather than multiplied, to reach bytes per second.
        bitsPerSecondField = unitFragment.findViewById(80150);

        ((TextInputLayout) unitFragment.findViewById(80051)).setHint("kibibits per second (Kib/s)");
        kibibitsPerSecondField = unitFragment.findViewById(80151);

        ((TextInputLayout) unitFragment.findViewById(80052)).setHint("mebibits per second (Mib/s)");
        mebibitsPerSecondField = unitFragment.findViewById(80152);

        ((TextInputLayout) unitFragment.findViewById(80053)).setHint("gibibits per second (Gib/s)");
        gibibitsPerSecondField = unitFragment.findViewById(80153);

        // The other listeners follow this same pattern. Only the factor that converts into bytes
        // per second and the dontupdate key change.
        bytesPerSecondField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // Emptying any field clears all of them, whether or not it has focus.
                if (s.length() == 0)
                    clearAllFields();
                else {
                    // Programmatic setText from updateOtherUnits also fires this watcher. The
                    // focus check makes only the field the user is editing recompute baseValue,
                    // which stops cascades and repeated rounding.
                    if (s.length() != 0 && bytesPerSecondField.hasFocus()) {
                        try {
                            // The typed text becomes baseValue without rounding, so the B/s value
                            // the others are derived from is exactly what was typed. The
                            // BigDecimal parser also accepts exponent forms such as 1e3, so
                            // E-notation shown in other fields can be typed back here.
                            baseValue = new BigDecimal(s.toString());
                        } catch (NumberFormatException e) {
                            // Partial input such as "-", "." or "1e" does not parse, so every
                            // other field shows 0 until the text becomes a number.
                            baseValue = BigDecimal.ZERO;
                        }
                        // Passing bytesps leaves this field alone, so the user's own text and
                        // cursor are not replaced while typing.
                        updateOtherUnits("bytesps");
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Same flow as the bytes watcher. Input is multiplied by 1024 under mathContext, so only
        // that one rounding separates the typed value from baseValue.
        kibibytesPerSecondField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                if (s.length() == 0)
                    clearAllFields();
                else {
                    if (s.length() != 0 && kibibytesPerSecondField.hasFocus()) {
                        try {
                            // Example: 2 KiB/s becomes 2048 B/s.
                            baseValue = new BigDecimal(s.toString()).multiply(new BigDecimal("1024"), mathContext);
                        } catch (NumberFormatException e) {
                            baseValue = BigDecimal.ZERO;
                        }
                        // The key kib must match the tag updateOtherUnits checks for the KiB
                        // field. Otherwise this focused field would be rewritten while being typed
                        // in.
                        updateOtherUnits("kib");
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        mebibytesPerSecondField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                if (s.length() == 0)
                    clearAllFields();
                else {
                    if (s.length() != 0 && mebibytesPerSecondField.hasFocus()) {
                        try {
                            // Example: 1.5 MiB/s becomes 1572864.0 B/s, and the bits field then
                            // shows 12582912.0 b/s.
                            baseValue = new BigDecimal(s.toString()).multiply(new BigDecimal("1048576"), mathContext);
                        } catch (NumberFormatException e) {
                            baseValue = BigDecimal.ZERO;
                        }
                        // The key mib skips only the MiB field. All seven others, including bytes
                        // per second, are rewritten from the new baseValue.
                        updateOtherUnits("mib");
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        gibibytesPerSecondField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                if (s.length() == 0)
                    clearAllFields();
                else {
                    if (s.length() != 0 && gibibytesPerSecondField.hasFocus()) {
                        try {
                            // Example: 1 GiB/s becomes 1073741824 B/s, which then shows as 8 Gib/s
                            // and 8589934592 b/s.
                            baseValue = new BigDecimal(s.toString()).multiply(new BigDecimal("1073741824"), mathContext);
                        } catch (NumberFormatException e) {
                            baseValue = BigDecimal.ZERO;
                        }
                        updateOtherUnits("gib");
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        bitsPerSecondField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                if (s.length() == 0)
                    clearAllFields();
                else {
                    if (s.length() != 0 && bitsPerSecondField.hasFocus()) {
                        try {
                            // Example: 12 b/s becomes 1.5 B/s. Odd bit counts give fractional
                            // bytes.
                            baseValue = new BigDecimal(s.toString()).divide(new BigDecimal("8"), mathContext);
                        } catch (NumberFormatException e) {
                            baseValue = BigDecimal.ZERO;
                        }
                        // The key bitsps skips the bits field, so the typed bit count stays as
                        // entered even when baseValue holds a rounded quotient.
                        updateOtherUnits("bitsps");
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        kibibitsPerSecondField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                if (s.length() == 0)
                    clearAllFields();
                else {
                    if (s.length() != 0 && kibibitsPerSecondField.hasFocus()) {
                        try {
                            // Example: 1 Kib/s is 128 B/s, and it shows as 0.125 KiB/s.
                            baseValue = new BigDecimal(s.toString()).multiply(new BigDecimal("128"), mathContext);
                        } catch (NumberFormatException e) {
                            baseValue = BigDecimal.ZERO;
                        }
                        // The key kibibits skips the Kib field. Example: typing 8 gives 1024 B/s,
                        // 8192 b/s and 1 KiB/s elsewhere.
                        updateOtherUnits("kibibits");
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        mebibitsPerSecondField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                if (s.length() == 0)
                    clearAllFields();
                else {
                    if (s.length() != 0 && mebibitsPerSecondField.hasFocus()) {
                        try {
                            // Example: 1 Mib/s becomes 131072 B/s and shows as 0.125 MiB/s and 128
                            // KiB/s.
                            baseValue = new BigDecimal(s.toString()).multiply(new BigDecimal("131072"), mathContext);
                        } catch (NumberFormatException e) {
                            baseValue = BigDecimal.ZERO;
                        }
                        updateOtherUnits("mebibits");
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        gibibitsPerSecondField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                if (s.length() == 0)
                    clearAllFields();
                else {
                    if (s.length() != 0 && gibibitsPerSecondField.hasFocus()) {
                        try {
                            // Example: 8 Gib/s becomes 1073741824 B/s, that is 1 GiB/s in the byte
                            // group.
                            baseValue = new BigDecimal(s.toString()).multiply(new BigDecimal("134217728"), mathContext);
                        } catch (NumberFormatException e) {
                            baseValue = BigDecimal.ZERO;
                        }
                        updateOtherUnits("gibibits");
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Every watcher is attached before the view is returned, so the first keystroke already
        // reaches them.
        return view;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Adds the shared main menu, which holds the clearText item handled in
        // onOptionsItemSelected.
        inflater.inflate(R.menu.menu_main, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Any other menu item only reaches the superclass call below. Clearing empties fields but
        // leaves baseValue as it was.
        switch (item.getItemId()) {
            case R.id.clearText:
                clearAllFields();
                break;
        }

        // Returns the superclass result even after clearText, so the selection is not reported as
        // consumed here and other handlers can still see it.
        return super.onOptionsItemSelected(item);
    }
}
