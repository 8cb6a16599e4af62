/*
 * Round selection screen. It initialises the rounds module and shows a RoundsManagerFragment for
 * the current session's organization and user. It then turns the fragment's callbacks into
 * launches of MrmMainActivity, finishing itself each time. The chosen round is passed as JSON, or
 * as an empty string when there is none, and a chosen execution is passed alongside its round.
 * Back moves the whole task to the background instead of closing this screen.
 */
package es.zaltaren.sos.ui;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentTransaction;

import es.zaltaren.mrm.tracker.R;
import es.zaltaren.rounds.model.Round;
import es.zaltaren.rounds.model.RoundExecution;
import es.zaltaren.rounds.presentation.RoundsManagerFragment;

import app.feedback.RoundCodec;
import app.feedback.RoundExecutionCodec;

import app.sos.AppSettings;

import session.CurrentSession;

import rounds.RoundsModule;

/**
 * @name RoundsManagerActivity (Rounds Manager Activity) <br>
 * @description This activity is where rounds are selected. It encloses rounds logic, providing
 * callbacks to be used by the hosted fragments.
 */
public class RoundsManagerActivity extends AppCompatActivity
        implements RoundsManagerFragment.RoundsManagerListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_rounds_manager);

        setTitle(getString(R.string.select_round));

        new AppSettings(this);

        RoundsModule.init();

        RoundsManagerFragment fragment = RoundsManagerFragment.newInstance(
                CurrentSession.instance().getOrganizationId(),
                CurrentSession.instance().getUserId()
        );

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();

        // replace swaps out whatever fragment is already in the container, so each onCreate leaves
        // exactly one new fragment there.
        transaction.replace(R.id.fg1, fragment);
        transaction.commit();
    }

    @Override
    public void onBackPressed() {
        // The activity is not finished; the task just goes behind other apps.
        moveTaskToBack(true);
    }

    @Override
    public void onRoundSelected(Round round) {
        Intent intent = new Intent(this, MrmMainActivity.class);
        if (round == null) {
            // "" makes MrmMainActivity hide the round buttons but keep up navigation, while
            // onBackRequested sends no extra and up navigation is turned off there.
            intent.putExtra("MrmMainActivity.EXTRA_SELECTED_ROUND", "");
        } else {
            intent.putExtra("MrmMainActivity.EXTRA_SELECTED_ROUND", RoundCodec.toJson(round));
        }
        startActivity(intent);
        finish();
    }

    @Override
    public void onBackRequested() {
        startActivity(new Intent(this, MrmMainActivity.class));
        finish();
    }

    @Override
    public void onExecutionSelected(RoundExecution execution, Round round) {
        Intent intent = new Intent(this, MrmMainActivity.class);
        intent.putExtra("MrmMainActivity.EXTRA_SELECTED_ROUND", RoundCodec.toJson(round));
        // The execution travels with its round, so the main screen receives both the selected and
        // the active round.
        intent.putExtra("MrmMainActivity.EXTRA_ACTIVE_ROUND",
                RoundExecutionCodec.toJson(execution));
        startActivity(intent);
        finish();
    }

}
