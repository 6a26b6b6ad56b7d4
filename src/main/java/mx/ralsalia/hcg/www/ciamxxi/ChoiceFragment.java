/*
 * Shows two buttons, each of which swaps the main content area for another screen: the badge
 * button opens Usuario and the QR button opens ScanneoFragment. Both transactions go onto the back
 * stack, so the back key returns here.
 */
package mx.ralsalia.hcg.www.ciamxxi;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

public class ChoiceFragment extends Fragment {

    Button choice_gafette, choice_qrreader;
    AppCompatActivity activity;
    Fragment fragment;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_choice, container, false);

        choice_gafette = (Button)view.findViewById(R.id.choice_gaffete);

        choice_gafette.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(android.view.View v) {
                fragment = new Usuario();
                // The cast needs the view's context to be the hosting AppCompatActivity; any other
                // context makes it throw ClassCastException.
                activity = (AppCompatActivity) view.getContext();
                // replace removes whatever fragment holds content_main, this one included, and
                // addToBackStack lets back undo that.
                activity.getSupportFragmentManager().beginTransaction()
                        .replace(R.id.content_main, fragment)
                        .addToBackStack(null)
                        .commit();
            }
        });

        choice_qrreader = (Button)view.findViewById(R.id.choice_qrreader);

        choice_qrreader.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(android.view.View v) {
                // A new fragment is created on every tap, so repeated taps add separate back stack
                // entries.
                fragment = new ScanneoFragment();
                activity = (AppCompatActivity) view.getContext();
                activity.getSupportFragmentManager().beginTransaction()
                        .replace(R.id.content_main, fragment)
                        .addToBackStack(null)
                        .commit();
            }
        });

        return view;
    }

}
