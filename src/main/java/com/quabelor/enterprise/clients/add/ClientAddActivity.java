/*
 * A form that creates or edits a single client. It reads and writes the client held in
 * ClientProcess, not intent extras. onCreate binds the views, fills them from that client, may
 * prefill the name from a search, and validates. Color and country come back from selector
 * activities in onActivityResult. Text fields are copied into the model before each validation and
 * save. Saving goes from onAddClicked to checkNeedsUpdate to saveAndFinish: it applies a rename or
 * disable through TTDAO, saves, refreshes the cache, syncs, and returns the client as the activity
 * result. Delete marks the original deleted after confirmation.
 */
package com.quabelor.enterprise.clients.add;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.quabelor.core.comp.logger.TTLog;
import com.quabelor.core.comp.selector.ObjectSelectableElement;
import com.quabelor.core.comp.selector.SelectableElement;
import com.quabelor.core.comp.selector.SelectorActivity;
import com.quabelor.core.comp.selector.color.ColorSelectorActivity;
import com.quabelor.core.utils.ColorUtil;
import com.quabelor.core.utils.DialogUtil;
import com.quabelor.enterprise.R;
import com.quabelor.enterprise.clients.ClientProcess;
import com.quabelor.enterprise.cloud.sync.TTSyncManager;
import com.quabelor.enterprise.db.TTDAO;
import com.quabelor.enterprise.db.model.TTClient;
import com.quabelor.enterprise.settings.TTUserSettings;
import com.quabelor.enterprise.utils.TTEUtil;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

public class ClientAddActivity extends AppCompatActivity {
    private static final String TAG = "ClientAddActivity";

    //INPUTER
    public static final String INPUTER_CLIENT_NAME = "clientName";
    public static final String INPUTER_PHONE = "phone";
    public static final String INPUTER_FAX = "fax";
    public static final String INPUTER_EMAIL = "email";
    public static final String INPUTER_ADDRESS1 = "address1";
    public static final String INPUTER_ADDRESS2 = "address2";
    public static final String INPUTER_ADDRESS_ZIP = "addressZipCode";
    public static final String INPUTER_ADDRESS_CITY = "addressCity";
    public static final String INPUTER_ADDRESS_FIELD1 = "addressField1";
    public static final String INPUTER_ADDRESS_FIELD2 = "addressField2";
    public static final String INPUTER_HOMEPAGE = "homepage";

    //SELECTOR
    public static final String SELECTOR_COLOR = "clientColor";
    public static final String SELECTOR_ADDRESS_COUNTRY = "addressCountry";

    //UI
    private FrameLayout add;
    private FrameLayout close;

    private EditText et_name;
    private EditText et_phone;
    private EditText et_fax;
    private EditText et_mail;
    private EditText et_address;
    private EditText et_zip;
    private EditText et_city_state;
    private EditText et_address_addition;
    private EditText et_homepage;
    private EditText et_optional1;
    private EditText et_optional2;

    private CheckBox enable_check_box;
    private TextView color_label;
    private TextView colorSample;
    private EditText country;
    private ImageView delete;

    /**
     * Set in refreshUi; onAddClicked reads it, so refreshUi must run in onCreate before any click.
     */
    private ClientProcess process;

    /**
     * null means the last checkInputs found no problem; checkNeedsUpdate saves only in that case.
     */
    private String errorMessage;
    private AlertDialog alertDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        TTLog.i(TAG, "onCreate");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_client_add);

        // The order matters: views must be bound before refreshUi writes into them. The search
        // prefill comes after refreshUi so it replaces the name shown. checkInputs comes last
        // because it copies the views into the model.
        initFields();
        refreshUi();
        prefillClientNameIfPassedFromSearch();
        checkInputs();
    }

    private void initFields() {
        add = findViewById(R.id.add);
        add.setOnClickListener(this::onAddClicked);
        close = findViewById(R.id.cancel);
        close.setOnClickListener(this::onCancelClicked);

        et_name = findViewById(R.id.et_name);
        et_phone = findViewById(R.id.et_phone);
        et_fax = findViewById(R.id.et_fax);
        et_mail = findViewById(R.id.et_email);
        et_address = findViewById(R.id.et_address);
        et_zip = findViewById(R.id.et_zip);
        et_city_state = findViewById(R.id.et_city_state);
        et_address_addition = findViewById(R.id.et_address_addition);
        et_homepage = findViewById(R.id.et_homepage);
        et_optional1 = findViewById(R.id.et_optional1);
        et_optional2 = findViewById(R.id.et_optional2);

        enable_check_box = findViewById(R.id.enabled_checkbox);

        color_label = findViewById(R.id.color_label);
        color_label.setOnClickListener(this::onColorClicked);
        colorSample = findViewById(R.id.color_sample);

        country = findViewById(R.id.tv_country);
        country.setOnClickListener(this::onCountryClicked);
        delete = findViewById(R.id.delete_icon);
        delete.setOnClickListener(this::onDeleteClicked);

    }

    private void refreshUi() {
        process = ClientProcess.getInstance();
        TTClient client = process.getClient();
        if (client != null) {
            // A client with no name is treated as new: the title says add, and delete is hidden
            // because there is nothing stored to remove.
            if (client.getName() == null) {
                TextView tv = (TextView) findViewById(R.id.toolbarTitle);
                tv.setText(R.string.add_client);
                delete.setVisibility(View.GONE);
            } else {
                TextView tv = (TextView) findViewById(R.id.toolbarTitle);
                tv.setText(R.string.client);
            }
            et_name.setText(client.getName());
            et_phone.setText(client.getPhone());
            et_fax.setText(client.getFax());
            et_mail.setText(client.getEmail());
            et_address.setText(client.getAddress());
            et_zip.setText(client.getAddressZipCode());
            et_city_state.setText(client.getAddressCity());
            // The model stores a country code; the field shows its display form.
            if (client.getAddressCountry() != null) {
                country.setText(TTEUtil.getCountryDisplay(client.getAddressCountry()));
            }
            et_address_addition.setText(client.getAddress2());
            et_homepage.setText(client.getHomepage());
            et_optional1.setText(client.getField1());
            et_optional2.setText(client.getField2());

            // The label switches to the color text only once a color is set; the circle is drawn
            // either way.
            if (client.getColor() != null) {
                color_label.setText(R.string.color);
            }
            ColorUtil.convertViewToColoredCircle(colorSample, client.getColor());

            enable_check_box.setChecked(client.isClientEnabled());
            // The listener is attached after setChecked, so filling the box does not fire it. Each
            // later change flips the model's enabled flag.
            enable_check_box.setOnCheckedChangeListener((buttonView, isChecked) -> client.setClientEnabled(!client.isClientEnabled()));
        } else {
            delete.setVisibility(View.GONE);
        }
    }

    /**
     * Sets the state before attaching the click listener.
     */
    public void setCheckBox(CheckBox checkBox, boolean isChecked, View.OnClickListener onClickListener) {
        checkBox.setChecked(isChecked);
        checkBox.setOnClickListener(onClickListener);
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context with ViewPump, so its inflation interceptors apply to this
        // activity's views.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    @Override
    protected void onResume() {
        super.onResume();
        TTLog.i(TAG, "onResume");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A non-OK result, such as backing out of a selector, is only logged; checkInputs still
        // runs below.
        if (resultCode == RESULT_OK) {
            // Results come in two shapes: "selectedElement" from selector screens and "value" from
            // text inputters. Within each, the "source" extra picks the target field.
            if (data.getExtras().containsKey("selectedElement")) {
                String source = data.getExtras().getString("source");
                SelectableElement result = (SelectableElement) data.getExtras().get("selectedElement");
                TTLog.i(TAG, "selected: " + result.getTitle());

                if (SELECTOR_COLOR.equals(source)) {
                    if (result != null) {
                        ClientProcess.getInstance().getClient().setColor(result.getTitle());
                        ColorUtil.convertViewToColoredCircle(colorSample, result.getTitle());
                        color_label.setText(R.string.color);
                    }
                }
                if (SELECTOR_ADDRESS_COUNTRY.equals(source)) {
                    // The row's title is the country's name; its element carries the ISO code,
                    // which is stored, and its display form is shown.
                    String countryCode = (String) ((SelectableElement) result.getObject()).getObject();
                    ClientProcess.getInstance().getClient().setAddressCountry(countryCode);
                    country.setText(TTEUtil.getCountryDisplay(countryCode));
                }
            } else if (data.getExtras().containsKey("value")) {
                String source = data.getExtras().getString("source");
                String value = data.getExtras().getString("value");

                // The tags are distinct strings, so at most one of these branches matches a given
                // result.
                if (INPUTER_CLIENT_NAME.equals(source)) {
                    ClientProcess.getInstance().getClient().setName(value);
                }
                if (INPUTER_PHONE.equals(source)) {
                    ClientProcess.getInstance().getClient().setPhone(value);
                }
                if (INPUTER_EMAIL.equals(source)) {
                    ClientProcess.getInstance().getClient().setEmail(value);
                }
                if (INPUTER_ADDRESS1.equals(source)) {
                    ClientProcess.getInstance().getClient().setAddress(value);
                }
                if (INPUTER_ADDRESS2.equals(source)) {
                    ClientProcess.getInstance().getClient().setAddress2(value);
                }
                if (INPUTER_ADDRESS_ZIP.equals(source)) {
                    ClientProcess.getInstance().getClient().setAddressZipCode(value);
                }
                if (INPUTER_ADDRESS_CITY.equals(source)) {
                    ClientProcess.getInstance().getClient().setAddressCity(value);
                }
                if (INPUTER_ADDRESS_FIELD1.equals(source)) {
                    ClientProcess.getInstance().getClient().setAddressField1(value);
                }
                if (INPUTER_ADDRESS_FIELD2.equals(source)) {
                    ClientProcess.getInstance().getClient().setAddressField2(value);
                }
                if (INPUTER_FAX.equals(source)) {
                    ClientProcess.getInstance().getClient().setFax(value);
                }
                if (INPUTER_HOMEPAGE.equals(source)) {
                    ClientProcess.getInstance().getClient().setHomepage(value);
                }

            }
        } else {
            TTLog.e(TAG, "onActivityResult WENT WRONG");
        }

        // Revalidates after every result, so the name warning reflects the latest model.
        checkInputs();
    }

    /**
     * Copies the form into the model first, so typed text counts, then looks up a stored client by
     * that name. Example: a new client named "Acme" while "Acme" exists gets a warning. Editing
     * "Acme" without renaming passes, since the name is unchanged. Renaming it to another existing
     * name gets a warning.
     */
    private void checkInputs() {
        updateModelWithViewValues();
        TTClient client = ClientProcess.getInstance().getClient();
        boolean editing = ClientProcess.getInstance().isEditing();
        TTClient existingClient = TTDAO.getInstance().getClient(client.getName());

        // The empty-name check comes first; the duplicate checks apply only to a non-empty name.
        if (TextUtils.isEmpty(client.getName())) {
            updateMessage(getString(R.string.warn_set_client_name_empty));
        } else if (!editing && existingClient != null) {
            updateMessage(getString(R.string.warn_set_client_name));
        } else if (editing && isClientNameChanged() && existingClient != null) {
            updateMessage(getString(R.string.warn_set_client_name));
        } else {
            updateMessage(null);
        }
    }

    private boolean isClientNameChanged() {
        TTClient edited = ClientProcess.getInstance().getClient();
        TTClient original = ClientProcess.getInstance().getClientOriginal();
        // Gives true only when both clients exist and their names differ. For a new client the
        // original is null, so the result is false.
        if (edited != null
                && original != null
                && !original.getName().equals(edited.getName())) {
            return true;
        }
        return false;
    }

    /**
     * Storing null clears the error. A toast appears only for a non-empty message.
     */
    private void updateMessage(String message) {
        TTLog.i(TAG, "MESSAGE: " + message);
        errorMessage = message;

        if (errorMessage != null && errorMessage.length() > 0) {
            Toast.makeText(getBaseContext(), errorMessage, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Saves only if checkInputs left no message.
     */
    private void checkNeedsUpdate() {
        TTLog.i(TAG, "checkNeedsUpdate");
        checkInputs();
        if (errorMessage == null) {
            boolean editing = ClientProcess.getInstance().isEditing();
            TTClient original = ClientProcess.getInstance().getClientOriginal();
            TTLog.i(TAG, "Original: " + original);
            TTClient edited = ClientProcess.getInstance().getClient();
            TTLog.i(TAG, "Edited: " + edited);

            // editing is tested first, so original, which is null for a new client, is not read.
            // The old name goes to changeClientName before the save.
            if (editing && !original.getName().equals(edited.getName())) {
                TTDAO.getInstance().changeClientName(original.getName(), edited);
            }
            // Only a change from enabled to disabled calls disableClient; re-enabling reaches
            // storage only through saveClient.
            if (editing && original.isClientEnabled() && !edited.isClientEnabled()) {
                TTDAO.getInstance().disableClient(edited);
            }

            saveAndFinish();
        }
    }

    /**
     * Saves first, then refreshes the cache so the list sees the change, then syncs. The saved
     * client is set as the result before finish closes the screen.
     */
    private void saveAndFinish() {
        TTLog.i(TAG, "saveAndFinish");
        updateModelWithViewValues();
        ClientProcess.getInstance().saveClient();
        ClientProcess.getInstance().refreshClientList();
        TTSyncManager.getInstance().sync();
        setResults(ClientProcess.getInstance().getClient());
        finish();
    }

    /**
     * Copies only the text fields. Country and color are set directly in onActivityResult, and the
     * enabled flag by the checkbox listener.
     */
    private void updateModelWithViewValues() {
        ClientProcess.getInstance().getClient().setName(et_name.getText().toString());
        ClientProcess.getInstance().getClient().setPhone(et_phone.getText().toString());
        ClientProcess.getInstance().getClient().setEmail(et_mail.getText().toString());
        ClientProcess.getInstance().getClient().setAddress(et_address.getText().toString());
        ClientProcess.getInstance().getClient().setAddress2(et_address_addition.getText().toString());
        ClientProcess.getInstance().getClient().setAddressZipCode(et_zip.getText().toString());
        ClientProcess.getInstance().getClient().setAddressCity(et_city_state.getText().toString());
        ClientProcess.getInstance().getClient().setField1(et_optional1.getText().toString());
        ClientProcess.getInstance().getClient().setField2(et_optional2.getText().toString());
        ClientProcess.getInstance().getClient().setFax(et_fax.getText().toString());
        ClientProcess.getInstance().getClient().setHomepage(et_homepage.getText().toString());
    }


    public void onAddClicked(View view) {
        // A client with a unique identifier is treated as stored and needs CL_UPDATE to save; a
        // client without one saves with no right check here.
        if (process.getClient() != null && process.getClient().getUniqueIdentifier() != null) {
            if (!TTUserSettings.getInstance().hasRight("CL_UPDATE")) {
                Toast.makeText(this.getBaseContext(), getString(R.string.user_no_right), Toast.LENGTH_SHORT).show();
            } else {
                checkNeedsUpdate();
            }

        } else {
            checkNeedsUpdate();
        }
    }

    public void onCancelClicked(View view) {
        // Closes without saving. In edit mode the changes were made only to the copy; reloading
        // the list keeps the cache current.
        ClientProcess.getInstance().refreshClientList();
        finish();
    }

    public void onColorClicked(View view) {
        Intent intent = new Intent(this, ColorSelectorActivity.class);
        intent.putExtra("title", this.getString(R.string.color));
        intent.putExtra("elements", ColorUtil.colors().toArray());
        intent.putExtra("source", SELECTOR_COLOR);
        // Both selectors use request code 1; their results are told apart by the "source" extra,
        // not by the code.
        startActivityForResult(intent, 1);

    }

    public void onCountryClicked(View view) {
        String code = ClientProcess.getInstance().getClient().getAddressCountry();
        Intent intent = new Intent(this, SelectorActivity.class);
        intent.putExtra("title", this.getString(R.string.address_country));
        intent.putExtra("searchBoxEnabled", true);
        // The current code goes in as the preselected element, labelled with its display form.
        intent.putExtra("selectedElement", new ObjectSelectableElement(TTEUtil.getCountryDisplay(code), code));
        intent.putExtra("elements", TTEUtil.getCountryList().toArray());
        intent.putExtra("source", SELECTOR_ADDRESS_COUNTRY);
        startActivityForResult(intent, 1);

    }

    //**** Menu
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returning false shows no options menu on this screen.
        return false;
    }

    public void onDeleteClicked(View view) {
        if (!TTUserSettings.getInstance().hasRight("CL_DELETE")) {
            Toast.makeText(this.getBaseContext(), getString(R.string.user_no_right), Toast.LENGTH_SHORT).show();
        } else {
            alertDialog = DialogUtil.openConfirmDialog(-1,
                    this,
                    getLayoutInflater(),
                    R.string.btn_delete_client,
                    R.string.info_delete_client,
                    R.string.btn_delete_client,
                    android.R.string.cancel,
                    R.drawable.ic_trash,
                    result -> {
                        // A result of 1 means the user confirmed; any other result leaves the
                        // client unchanged.
                        if (result == 1) {
                            // Marks the original as deleted and reloads the list; the sync then
                            // pushes the change.
                            ClientProcess.getInstance().deleteClient();
                            TTSyncManager.getInstance().sync();
                            TTEUtil.finishActivity(this);
                        }
                    });
        }

    }

    /**
     * Uses the same "selectedElement" and "source" keys this activity reads from selectors, so a
     * caller that opened it for a result can handle the client like a selection.
     */
    public void setResults(TTClient client) {
        Intent returnIntent = new Intent();
        returnIntent.putExtra("selectedElement", client);
        returnIntent.putExtra("source", "TTCLIENT");
        setResult(RESULT_OK, returnIntent);
    }

    public void prefillClientNameIfPassedFromSearch() {
        // A caller can pass search text as "searchValue" to open the form with that text as the
        // client name.
        if (getIntent().hasExtra("searchValue")) {
            TTLog.d(TAG, "FLOW_prefillClientName: " + getIntent().getStringExtra("searchValue"));
            et_name.setText(getIntent().getStringExtra("searchValue"));
        }
    }


}
