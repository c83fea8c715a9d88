/*
 * Lets the user enter or edit a task note and returns it to the calling screen. onCreate binds the
 * views and sets up the toolbar, then fills the editor from the TAG_NOTE extra if there is one.
 * Confirming trims the text and shows a tip when it is empty; otherwise it sets RESULT_OK with the
 * note and finishes.
 */
package com.obbelia.app.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.obbelia.app.R;

public class AddTaskNoteActivity extends BaseActivity {
    @Bind(R.id.toolbar)
    Toolbar toolbar;

    @Bind(R.id.toolbar_title)
    TextView toolbar_title;

    @Bind(R.id.publish_task_note)
    EditText et_publish_task_note;

    @Bind(R.id.btn_confirm)
    Button btn_confirm;


    /**
     * The same key reads the incoming note and writes the returned one, so callers use one extra
     * name for both.
     */
    public static final String TAG_NOTE = "tag_note";
    private String taskNote = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_task_note);
        // This must follow setContentView so the ids resolve; until then every bound field is
        // null.
        ButterKnife.bind(this);

        setSupportActionBar(toolbar);
        toolbar_title.setText(R.string.title_add_note);

        Intent intent = getIntent();
        if (intent.hasExtra(TAG_NOTE)) {
            taskNote = intent.getStringExtra(TAG_NOTE);
            et_publish_task_note.setText(taskNote);
        }
    }

    @OnClick({R.id.btn_confirm})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_confirm:
                // Trimming makes whitespace-only input count as empty; "  buy milk " is returned
                // as "buy milk".
                taskNote = et_publish_task_note.getText().toString().trim();
                if (TextUtils.isEmpty(taskNote)) {
                    showToast(R.string.title_add_note_tip);
                } else {
                    setResult(RESULT_OK, new Intent().putExtra(TAG_NOTE, taskNote));
                    closeWindowSoftInput(btn_confirm);
                    finish();
                }
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // This clears the bound view fields once the activity is destroyed.
        ButterKnife.unbind(this);
    }

}
