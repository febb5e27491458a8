/*
 * Shows fifteen linked input fields for data sizes and keeps them in step. Typing in any field
 * converts its value to bytes, stores that in the shared baseValue, and rewrites every other field
 * from that base. onCreateView builds three groups of cards with hand-assigned view IDs, binds
 * each field by those IDs, then attaches one TextWatcher per field. Each watcher converts only
 * while its own field has focus, so the setText calls made by updateOtherUnits do not start
 * another round of conversions. Emptying any field, or picking the clearText menu item, blanks all
 * fields through clearAllInputs.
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

//Fragment Class for displaying Data Conversions
public class DataUnitFragment extends Fragment {

    //Variables
    EditText bitsInput;
    EditText bytesInput;
    EditText kibibytesInput;
    EditText mebibytesInput;
    EditText gibibytesInput;
    EditText tebibytesInput;
    EditText pebibytesInput;
    EditText kilobytesInput;
    EditText megabytesInput;
    EditText gigabytesInput;
    EditText terabytesInput;
    EditText petabytesInput;
    EditText kibibitsInput;
    EditText mebibitsInput;
    EditText gibibitsInput;

    /**
     * Current value in bytes, the one unit every conversion passes through. Only the watcher of
     * the focused field writes it, and updateOtherUnits reads it. It starts null, so
     * updateOtherUnits must run only after a watcher has set it. For example, typing 3 in the KiB
     * field stores 3 × 1024 = 3072 here.
     */
    BigDecimal baseValue;
    /**
     * Shared context taken from MainActivity. Its precision and rounding decide how many digits
     * each multiply and divide keeps. Every factor used in this class is a product of 2s and 5s,
     * so each exact quotient has a finite decimal form. Even so, the context still rounds any
     * result longer than its precision allows.
     */
    MathContext mathContext = MainActivity.mathContext;

    //Resetting text in EditTexts
    private void clearAllInputs(){
        // Empties every field, the one being edited included. baseValue is not reset here, so it
        // keeps the last converted value until a field is typed in again.
        bitsInput.getText().clear();
        bytesInput.getText().clear();
        kibibytesInput.getText().clear();
        mebibytesInput.getText().clear();
        gibibytesInput.getText().clear();
        tebibytesInput.getText().clear();
        pebibytesInput.getText().clear();
        kilobytesInput.getText().clear();
        megabytesInput.getText().clear();
        gigabytesInput.getText().clear();
        terabytesInput.getText().clear();
        petabytesInput.getText().clear();
        kibibitsInput.getText().clear();
        mebibitsInput.getText().clear();
        gibibitsInput.getText().clear();
    }

    //Updating text in EditTexts
    private void updateOtherUnits(String str){
        // The key names the field the user is typing in. That field is skipped so its own text and
        // cursor are not overwritten mid-edit. Every other field is recomputed from baseValue in
        // bytes. Bits use 8 per byte, binary units use powers of 1024, and decimal units use
        // powers of 1000. For example, with baseValue 2048, bits shows 16384, KiB shows 2 and kB
        // shows 2.048. The key each watcher passes must match its test here exactly, or the field
        // being edited would be overwritten too.
        if (!str.equals("bits"))
            bitsInput.setText(baseValue.multiply(new BigDecimal("8"), mathContext).toString());
        // Bytes are the base unit, so this field takes baseValue's text directly with no
        // arithmetic.
        if (!str.equals("bytes"))
            bytesInput.setText(baseValue.toString());
        if (!str.equals("kib"))
            kibibytesInput.setText(baseValue.divide(new BigDecimal("1024"), mathContext).toString());
        // Each binary step adds another factor of 1024. 1048576 is 1024 squared, so a base of
        // 3145728 bytes shows 3 MiB. The GiB, TiB and PiB divisors below are 2^30, 2^40 and 2^50.
        if (!str.equals("mib"))
            mebibytesInput.setText(baseValue.divide(new BigDecimal("1048576"),mathContext).toString());
        if (!str.equals("gib"))
            gibibytesInput.setText(baseValue.divide(new BigDecimal("1073741824"),mathContext).toString());
        if (!str.equals("tib"))
            tebibytesInput.setText(baseValue.divide(new BigDecimal("1099511627776"),mathContext).toString());
        if (!str.equals("pib"))
            pebibytesInput.setText(baseValue.divide(new BigDecimal("1125899906842624"),mathContext).toString());
        // Decimal units step by powers of 1000, so 2500 bytes shows 2.5 kB and 0.0025 MB.
        if (!str.equals("kb"))
            kilobytesInput.setText(baseValue.divide(new BigDecimal("1000"), mathContext).toString());
        if (!str.equals("mb"))
            megabytesInput.setText(baseValue.divide(new BigDecimal("1000000"), mathContext).toString());
        if (!str.equals("gb"))
            gigabytesInput.setText(baseValue.divide(new BigDecimal("1000000000"), mathContext).toString());
        if (!str.equals("tb"))
            terabytesInput.setText(baseValue.divide(new BigDecimal("1000000000000"), mathContext).toString());
        // Very small results appear in exponent form. A base of 1 byte gives 1E-15 here, because
        // BigDecimal.toString switches to exponent notation for tiny values. Text in that form
        // still parses if the user edits it.
        if (!str.equals("pb"))
            petabytesInput.setText(baseValue.divide(new BigDecimal("1000000000000000"), mathContext).toString());
        // One kibibit is 1024 bits, which is 1024 / 8 = 128 bytes. Mebibits and gibibits likewise
        // divide by 2^20 / 8 = 131072 and 2^30 / 8 = 134217728.
        if (!str.equals("kibibits"))
            kibibitsInput.setText(baseValue.divide(new BigDecimal("128"), mathContext).toString());
        if (!str.equals("mebibits"))
            mebibitsInput.setText(baseValue.divide(new BigDecimal("131072"), mathContext).toString());
        if (!str.equals("gibibits"))
            gibibitsInput.setText(baseValue.divide(new BigDecimal("134217728"), mathContext).toString());
    }

    //Creating the view of the Fragment
    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle){

        //initialising the top-level layout
        View rootView = layoutInflater.inflate(R.layout.fragment_unit, viewGroup, false);
        // All cards and separators are added to this LinearLayout, and every lookup by number
        // below searches only inside it.
        LinearLayout layout = rootView.findViewById(R.id.unit_fragment);

        //Inflating 7 CardViews, one for each EditText
        //Initialising TextInputLayouts
        setHasOptionsMenu(true);
        // Every card comes from the same cardview layout, so each card's TextInputLayout and
        // EditText arrive with the shared IDs R.id.title and R.id.einput. Each is renamed to a
        // unique number before its card is added, so later lookups by number find exactly one
        // view. This first group uses 80000 to 80006 for titles and 80100 to 80106 for inputs,
        // holding the bytes and binary-byte fields. The setHasOptionsMenu(true) call just above is
        // what lets onCreateOptionsMenu run.
        for (int i = 0; i < 7; i++){
            View view = layoutInflater.inflate(R.layout.cardview, layout, false);
            TextInputLayout ti = view.findViewById(R.id.title);
            // Title and input IDs differ by 100, so title 80000+i pairs with input 80100+i. The
            // hint and binding code below relies on that pairing.
            ti.setId(80000+i);
            EditText input = view.findViewById(R.id.einput);
            input.setId(80100+i);
            layout.addView(view);
        }

        //Creating a separator
        final LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 5);
        // The separator is 5 pixels high with a 50-pixel top margin. These are raw pixel values,
        // not scaled by screen density. The same params object is reused for the second separator,
        // so changing it here changes both.
        params.setMargins(0,50,0,0);
        View v1 = new View(this.getActivity());
        v1.setLayoutParams(params);
        v1.setBackgroundColor(getResources().getColor(R.color.colorPrimaryDark));
        layout.addView(v1);

        //Inflating 5 CardViews, one for each EditText
        //Initialising TextInputLayouts
        for (int i = 0; i < 5; i++){
            View view = layoutInflater.inflate(R.layout.cardview, layout, false);
            TextInputLayout ti = view.findViewById(R.id.title);
            ti.setId(80030+i);
            EditText input = view.findViewById(R.id.einput);
            input.setId(80130+i);
            layout.addView(view);
        }

        //Separator again
        View v2 = new View(this.getActivity());
        v2.setLayoutParams(params);
        v2.setBackgroundColor(getResources().getColor(R.color.colorPrimaryDark));
        layout.addView(v2);

        //Inflating 3 CardViews, one for each EditText
        //Initialising TextInputLayouts
        for (int i = 0; i < 3; i++){
            // The third group uses titles 80050 to 80052 and inputs 80150 to 80152, holding the
            // three binary-bit fields.
            View view = layoutInflater.inflate(R.layout.cardview, layout, false);
            TextInputLayout ti = view.findViewById(R.id.title);
            ti.setId(80050+i);
            EditText input = view.findViewById(R.id.einput);
            input.setId(80150+i);
            layout.addView(view);
        }

        //Setting the hint values for all 15 EditTexts
        ((TextInputLayout) layout.findViewById(80000)).setHint("bits (b)");
        // Each hint goes on the title with a given number, and the input whose number is 100
        // higher is bound to the matching field. On-screen order follows the loop order above, so
        // bits comes first. Looking up a number that was not assigned above returns null, and the
        // cast call or later listener setup would then fail.
        bitsInput = layout.findViewById(80100);
        ((TextInputLayout) layout.findViewById(80001)).setHint("bytes (B)");
        bytesInput = layout.findViewById(80101);
        ((TextInputLayout) layout.findViewById(80002)).setHint("kibibytes (KiB)");
        kibibytesInput = layout.findViewById(80102);
        ((TextInputLayout) layout.findViewById(80003)).setHint("mebibytes (MiB)");
        mebibytesInput = layout.findViewById(80103);
        ((TextInputLayout) layout.findViewById(80004)).setHint("gibibytes (GiB)");
        gibibytesInput = layout.findViewById(80104);
        ((TextInputLayout) layout.findViewById(80005)).setHint("tebibytes (TiB)");
        tebibytesInput = layout.findViewById(80105);
        ((TextInputLayout) layout.findViewById(80006)).setHint("pebibytes (PiB)");
        pebibytesInput = layout.findViewById(80106);
        ((TextInputLayout) layout.findViewById(80030)).setHint("kilobytes (kB)");
        kilobytesInput = layout.findViewById(80130);
        ((TextInputLayout) layout.findViewById(80031)).setHint("megabytes (mB)");
        megabytesInput = layout.findViewById(80131);
        ((TextInputLayout) layout.findViewById(80032)).setHint("gigabytes (gB)");
        gigabytesInput = layout.findViewById(80132);
        ((TextInputLayout) layout.findViewById(80033)).setHint("terabytes (tB)");
        terabytesInput = layout.findViewById(80133);
        ((TextInputLayout) layout.findViewById(80034)).setHint("petabytes (pB)");
        petabytesInput = layout.findViewById(80134);
        ((TextInputLayout) layout.findViewById(80050)).setHint("kibibits (Kib)");
        kibibitsInput = layout.findViewById(80150);
        ((TextInputLayout) layout.findViewById(80051)).setHint("mebibits (Mib)");
        mebibitsInput = layout.findViewById(80151);
        ((TextInputLayout) layout.findViewById(80052)).setHint("gibibits (Gib)");
        gibibitsInput = layout.findViewById(80152);


        //A listener for the bits EditText
        bitsInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // An empty field clears all fields whether or not it has focus. This test runs
                // before the focus check, so it also reacts when clearAllInputs empties this
                // field.
                if (s.length()==0){
                    clearAllInputs();
                } else if (s.length()!=0) {
                    // Unfocused fields that receive text from updateOtherUnits reach this check
                    // and fall through, leaving baseValue as the focused field set it.
                    if (bitsInput.hasFocus()) {//To stop setText() from triggering this function
                        // Bits to bytes divides by 8, so typing 16 bits stores 2 in baseValue,
                        // which then shows as 0.001953125 KiB.
                        try {
                            //Convert the input to the base value for data, which is bytes
                            baseValue = new BigDecimal(s.toString()).divide(new BigDecimal(String.valueOf(8)), mathContext);
                        } catch (NumberFormatException nfe) {//Stops the app from crashing if the input is not a valid number
                            // Text that BigDecimal cannot parse, such as a lone "-" or ".", sets
                            // the base to zero. Every other field then shows zero until the input
                            // parses.
                            baseValue = BigDecimal.ZERO;
                        }
                        //updates other EditTexts
                        updateOtherUnits("bits");
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        //A listener for the bytes EditText
        bytesInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length()==0){
                    clearAllInputs();
                } else if (s.length()!=0) {
                    if (bytesInput.hasFocus()) {
                        try {
                            // Bytes need no scaling, so the parsed text becomes the base directly.
                            // BigDecimal also accepts exponent text, so 1E3 is read as 1000.
                            baseValue = new BigDecimal(s.toString());
                        } catch (NumberFormatException nfe) {
                            baseValue = BigDecimal.ZERO;
                        }
                        updateOtherUnits("bytes");
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        kibibytesInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length()==0){
                    clearAllInputs();
                } else if (s.length()!=0) {
                    if (kibibytesInput.hasFocus()) {
                        try {
                            // KiB to bytes multiplies by 1024, so 3 KiB stores 3072.
                            baseValue = new BigDecimal(s.toString()).multiply(new BigDecimal("1024"), mathContext);
                        } catch (NumberFormatException nfe) {
                            baseValue = BigDecimal.ZERO;
                        }
                        updateOtherUnits("kib");
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        mebibytesInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length()==0){
                    clearAllInputs();
                } else if (s.length()!=0) {
                    if (mebibytesInput.hasFocus()) {
                        try {
                            // MiB to bytes multiplies by 1048576 (1024 squared), so 0.5 MiB stores
                            // 524288.
                            baseValue = new BigDecimal(s.toString()).multiply(new BigDecimal("1048576"), mathContext);
                        } catch (NumberFormatException nfe) {
                            baseValue = BigDecimal.ZERO;
                        }
                        updateOtherUnits("mib");
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        gibibytesInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length()==0){
                    clearAllInputs();
                } else if (s.length()!=0) {
                    if (gibibytesInput.hasFocus()) {
                        try {
                            // GiB to bytes multiplies by 2^30, so 2 GiB stores 2147483648.
                            baseValue = new BigDecimal(s.toString()).multiply(new BigDecimal("1073741824"), mathContext);
                        } catch (NumberFormatException nfe) {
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

        tebibytesInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length()==0){
                    clearAllInputs();
                } else if (s.length()!=0) {
                    if (tebibytesInput.hasFocus()) {
                        try {
                            // TiB to bytes multiplies by 2^40. BigDecimal has no overflow, so
                            // large entries stay exact up to the context's precision.
                            baseValue = new BigDecimal(s.toString()).multiply(new BigDecimal("1099511627776"), mathContext);
                        } catch (NumberFormatException nfe) {
                            baseValue = BigDecimal.ZERO;
                        }
                        updateOtherUnits("tib");
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        pebibytesInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length()==0){
                    clearAllInputs();
                } else if (s.length()!=0) {
                    if (pebibytesInput.hasFocus()) {
                        try {
                            // PiB to bytes multiplies by 2^50, the largest binary factor used
                            // here.
                            baseValue = new BigDecimal(s.toString()).multiply(new BigDecimal("1125899906842624"), mathContext);
                        } catch (NumberFormatException nfe) {
                            baseValue = BigDecimal.ZERO;
                        }
                        updateOtherUnits("pib");
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        kilobytesInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length()==0){
                    clearAllInputs();
                } else if (s.length()!=0) {
                    if (kilobytesInput.hasFocus()) {
                        try {
                            // kB to bytes multiplies by 1000, so 1.5 kB stores 1500, which shows
                            // as 12000 bits and about 1.46 KiB.
                            baseValue = new BigDecimal(s.toString()).multiply(new BigDecimal("1000"), mathContext);
                        } catch (NumberFormatException nfe) {
                            baseValue = BigDecimal.ZERO;
                        }
                        updateOtherUnits("kb");
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        megabytesInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length()==0){
                    clearAllInputs();
                } else if (s.length()!=0) {
                    if (megabytesInput.hasFocus()) {
                        try {
                            // MB to bytes multiplies by 1000000, so 2 MB stores 2000000.
                            baseValue = new BigDecimal(s.toString()).multiply(new BigDecimal("1000000"), mathContext);
                        } catch (NumberFormatException nfe) {
                            baseValue = BigDecimal.ZERO;
                        }
                        updateOtherUnits("mb");
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        gigabytesInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length()==0){
                    clearAllInputs();
                } else if (s.length()!=0) {
                    if (gigabytesInput.hasFocus()) {
                        try {
                            // GB to bytes multiplies by 10^9, so 1 GB stores 1000000000, which
                            // shows as 0.931322574615478515625 GiB if the context keeps that many
                            // digits.
                            baseValue = new BigDecimal(s.toString()).multiply(new BigDecimal("1000000000"), mathContext);
                        } catch (NumberFormatException nfe) {
                            baseValue = BigDecimal.ZERO;
                        }
                        updateOtherUnits("gb");
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        terabytesInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length()==0){
                    clearAllInputs();
                } else if (s.length()!=0) {
                    if (terabytesInput.hasFocus()) {
                        try {
                            // TB to bytes multiplies by 10^12.
                            baseValue = new BigDecimal(s.toString()).multiply(new BigDecimal("1000000000000"), mathContext);
                        } catch (NumberFormatException nfe) {
                            baseValue = BigDecimal.ZERO;
                        }
                        updateOtherUnits("tb");
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        petabytesInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length()==0){
                    clearAllInputs();
                } else if (s.length()!=0) {
                    if (petabytesInput.hasFocus()) {
                        try {
                            // PB to bytes multiplies by 10^15, the largest decimal factor used
                            // here.
                            baseValue = new BigDecimal(s.toString()).multiply(new BigDecimal("1000000000000000"), mathContext);
                        } catch (NumberFormatException nfe) {
                            baseValue = BigDecimal.ZERO;
                        }
                        updateOtherUnits("pb");
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        kibibitsInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length()==0){
                    clearAllInputs();
                } else if (s.length()!=0) {
                    if (kibibitsInput.hasFocus()) {
                        try {
                            // Kib to bytes multiplies by 128, so 1 Kib stores 128 bytes, which
                            // updateOtherUnits shows as 1024 bits.
                            baseValue = new BigDecimal(s.toString()).multiply(new BigDecimal("128"), mathContext);
                        } catch (NumberFormatException nfe) {
                            baseValue = BigDecimal.ZERO;
                        }
                        // The key "kibibits" differs from the "kib" used for kibibytes. Each must
                        // match its own test in updateOtherUnits.
                        updateOtherUnits("kibibits");
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        mebibitsInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length()==0){
                    clearAllInputs();
                } else if (s.length()!=0) {
                    if (mebibitsInput.hasFocus()) {
                        try {
                            // Mib to bytes multiplies by 131072, so 8 Mib stores 1048576 bytes,
                            // shown as 1 MiB.
                            baseValue = new BigDecimal(s.toString()).multiply(new BigDecimal("131072"), mathContext);
                        } catch (NumberFormatException nfe) {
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

        gibibitsInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length()==0){
                    clearAllInputs();
                } else if (s.length()!=0) {
                    if (gibibitsInput.hasFocus()) {
                        try {
                            // Gib to bytes multiplies by 134217728, so 8 Gib stores 1073741824
                            // bytes, shown as 1 GiB.
                            baseValue = new BigDecimal(s.toString()).multiply(new BigDecimal("134217728"), mathContext);
                        } catch (NumberFormatException nfe) {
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
        // The inflated root is returned, not the inner LinearLayout, so the whole fragment layout
        // is what gets attached.
        return rootView;
    }

    //Creating the options menu for clearing all EditTexts
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // onOptionsItemSelected below reacts to the clearText item from this menu.
        inflater.inflate(R.menu.menu_main, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    //Function for what the Clear All button does
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the clearText item is handled here. Every item, handled or not, is still passed on
        // to super.onOptionsItemSelected.
        if (item.getItemId() == R.id.clearText) {
            // Blanks all fifteen fields at once, and no field needs focus for this. The next edit
            // in any field sets a fresh baseValue.
            clearAllInputs();
        }
        return super.onOptionsItemSelected(item);
    }
}
