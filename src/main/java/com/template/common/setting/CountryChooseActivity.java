/*
 * Lets the user override the server country by picking from a fixed list of radio buttons. On
 * creation it inflates the layout and looks up each button. It then checks the button matching the
 * code from CommonUtils.getServerCountry(), and only after that attaches a listener that saves
 * each new choice through CommonUtils.setDebugCountry(). The none button stands for an empty,
 * unknown or SYSTEM code, and picking it stores an empty string. The back view just finishes the
 * activity.
 */
package com.template.common.setting;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.template.common.R;
import com.template.util.CommonUtils;

public class CountryChooseActivity extends Activity {

    /**
     * The group's checked-change listener saves the choice, and each button below stands for one
     * two-letter country code.
     */
    RadioGroup countryGroup;

    RadioButton usButton;
    RadioButton gbButton;
    RadioButton frButton;
    RadioButton deButton;
    RadioButton myButton;
    RadioButton saButton;
    RadioButton ptButton;
    RadioButton ruButton;
    RadioButton caButton;
    RadioButton brButton;
    RadioButton mxButton;
    RadioButton idButton;
    RadioButton arButton;
    RadioButton inButton;
    RadioButton pkButton;
    RadioButton thButton;
    RadioButton sgButton;
    RadioButton cnButton;
    /**
     * Checked when the stored code is empty or unrecognised; selecting it stores an empty string.
     */
    RadioButton noneButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must contain every id looked up in initViews, otherwise findViewById returns
        // null and the later setChecked calls throw.
        setContentView(R.layout.activity_country_choose);
        initViews();
    }

    /**
     * Must run after setContentView, since it wires the views and the stored state in one pass.
     */
    private void initViews() {
        countryGroup = findViewById(R.id.rg_country);

        // Id suffixes mix codes and full names (canada, brazil, PK), so pair each field with its
        // id by the code the listener writes for it.
        usButton = findViewById(R.id.rb_country_us);
        gbButton = findViewById(R.id.rb_country_gb);
        frButton = findViewById(R.id.rb_country_fr);
        deButton = findViewById(R.id.rb_country_de);
        myButton = findViewById(R.id.rb_country_my);
        saButton = findViewById(R.id.rb_country_sa);
        ptButton = findViewById(R.id.rb_country_pt);
        caButton = findViewById(R.id.rb_country_canada);
        brButton = findViewById(R.id.rb_country_brazil);
        mxButton = findViewById(R.id.rb_country_mexico);
        idButton = findViewById(R.id.rb_country_indonesia);
        arButton = findViewById(R.id.rb_country_argentina);
        inButton = findViewById(R.id.rb_country_india);
        pkButton = findViewById(R.id.rb_country_PK);
        thButton = findViewById(R.id.rb_country_TH);
        sgButton = findViewById(R.id.rb_country_SG);

        ruButton = findViewById(R.id.rb_country_russia);
        cnButton = findViewById(R.id.rb_country_china);
        noneButton = findViewById(R.id.rb_country_none);

        String country = CommonUtils.getServerCountry();
        // TextUtils.isEmpty covers both null and "", so an unset country shows the none button.
        if (TextUtils.isEmpty(country)) {
            noneButton.setChecked(true);
        } else {
            // Matching is exact and case-sensitive; for example "us" matches no case, falls to
            // default and checks none.
            switch (country) {
                case "US":
                    usButton.setChecked(true);
                    break;
                case "GB":
                    gbButton.setChecked(true);
                    break;
                case "FR":
                    frButton.setChecked(true);
                    break;
                case "DE":
                    deButton.setChecked(true);
                    break;
                case "MY":
                    myButton.setChecked(true);
                    break;
                case "SA":
                    saButton.setChecked(true);
                    break;
                case "PT":
                    ptButton.setChecked(true);
                    break;
                case "CA":
                    caButton.setChecked(true);
                    break;
                case "RU":
                    ruButton.setChecked(true);
                    break;
                case "BR":
                    brButton.setChecked(true);
                    break;
                case "MX":
                    mxButton.setChecked(true);
                    break;
                case "ID":
                    idButton.setChecked(true);
                    break;
                case "AR":
                    arButton.setChecked(true);
                    break;
                case "IN":
                    inButton.setChecked(true);
                    break;
                case "PK":
                    pkButton.setChecked(true);
                    break;
                case "TH":
                    thButton.setChecked(true);
                    break;
                case "SG":
                    sgButton.setChecked(true);
                    break;
                case "CN":
                    cnButton.setChecked(true);
                    break;
                // SYSTEM shares the default branch, so it displays the same as an unset country.
                case "SYSTEM":
                default:
                    noneButton.setChecked(true);
                    break;
            }
        }
        // Attached only after the stored country is preselected, so that initial setChecked does
        // not fire this listener and write the value back through setDebugCountry.
        countryGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Maps the checked id back to its code. Adding a country needs a field, a lookup,
                // a switch case above and a branch here, with the same code string in both places.
                // An id that matches no branch stores nothing.
                if (checkedId == R.id.rb_country_us) {
                    usButton.setChecked(true);
                    CommonUtils.setDebugCountry("US");
                } else if (checkedId == R.id.rb_country_gb) {
                    gbButton.setChecked(true);
                    CommonUtils.setDebugCountry("GB");
                } else if (checkedId == R.id.rb_country_fr) {
                    frButton.setChecked(true);
                    CommonUtils.setDebugCountry("FR");
                } else if (checkedId == R.id.rb_country_de) {
                    deButton.setChecked(true);
                    CommonUtils.setDebugCountry("DE");
                } else if (checkedId == R.id.rb_country_my) {
                    myButton.setChecked(true);
                    CommonUtils.setDebugCountry("MY");
                } else if (checkedId == R.id.rb_country_sa) {
                    saButton.setChecked(true);
                    CommonUtils.setDebugCountry("SA");
                } else if (checkedId == R.id.rb_country_pt) {
                    ptButton.setChecked(true);
                    CommonUtils.setDebugCountry("PT");
                } else if (checkedId == R.id.rb_country_canada) {
                    caButton.setChecked(true);
                    CommonUtils.setDebugCountry("CA");
                } else if (checkedId == R.id.rb_country_brazil) {
                    brButton.setChecked(true);
                    CommonUtils.setDebugCountry("BR");
                } else if (checkedId == R.id.rb_country_mexico) {
                    mxButton.setChecked(true);
                    CommonUtils.setDebugCountry("MX");
                } else if (checkedId == R.id.rb_country_indonesia) {
                    idButton.setChecked(true);
                    CommonUtils.setDebugCountry("ID");
                } else if (checkedId == R.id.rb_country_argentina) {
                    arButton.setChecked(true);
                    CommonUtils.setDebugCountry("AR");
                } else if (checkedId == R.id.rb_country_india) {
                    inButton.setChecked(true);
                    CommonUtils.setDebugCountry("IN");
                } else if (checkedId == R.id.rb_country_PK) {
                    pkButton.setChecked(true);
                    CommonUtils.setDebugCountry("PK");
                } else if (checkedId == R.id.rb_country_russia) {
                    ruButton.setChecked(true);
                    CommonUtils.setDebugCountry("RU");
                } else if (checkedId == R.id.rb_country_SG) {
                    sgButton.setChecked(true);
                    CommonUtils.setDebugCountry("SG");
                } else if (checkedId == R.id.rb_country_TH) {
                    thButton.setChecked(true);
                    CommonUtils.setDebugCountry("TH");
                } else if (checkedId == R.id.rb_country_china) {
                    cnButton.setChecked(true);
                    CommonUtils.setDebugCountry("CN");
                } else if (checkedId == R.id.rb_country_none) {
                    noneButton.setChecked(true);
                    // If getServerCountry later returns this empty string, the isEmpty branch
                    // above maps it back to the none button.
                    CommonUtils.setDebugCountry("");
                }
            }
        });

        // Back only closes the screen, because each choice was already saved when it was tapped.
        findViewById(R.id.tv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }


}
