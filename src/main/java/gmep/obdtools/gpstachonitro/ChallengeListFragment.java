/*
 * Shows challenge entries as a styled, deduplicated list and starts a challenge against the entry
 * the user taps. onCreateView reads the shared challenge list from MainActivity, turns each raw
 * entry into a coloured "<Name>: <Speed><unit>" line with buildEntries, and swaps the do-nothing
 * static handlers for ones tied to this instance's list and button. Other code posts to
 * reloadHandler to run reload(), which reruns SpeedListBuilder, rebuilds the entries and adapter,
 * and then posts to the other two handlers to recolour the button and re-attach the adapter on the
 * main thread. A nickname other than "your nickname" must be set before a tap can start a
 * challenge.
 */
package gmep.obdtools.gpstachonitro;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.design.widget.FloatingActionButton;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

/**
 * Fragment listing the challenge entries; tapping an entry starts a challenge against it.
 */
public class ChallengeListFragment extends android.support.v4.app.Fragment {

    public ListView listView;
    /**
     * Static reference to MainActivity.challengeEntries, set in onCreateView; reload() rebuilds
     * from this same reference rather than re-reading the MainActivity field.
     */
    public static List<String> entries;
    /**
     * Displayed lines, newest first and one per name; list positions match the adapter, so a
     * tapped position indexes this list directly.
     */
    public static List<SpannableString> entryTexts;
    public View rootView;
    private FloatingActionButton fab;
    public SpeedListBuilder loader;
    /**
     * Placeholder that ignores messages; onCreateView replaces it, so anything posted before a
     * view exists has no effect.
     */
    public static Handler listRefreshHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message inputMessage) {
            super.handleMessage(inputMessage);
        }
    };
    public static Handler fabColorHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message inputMessage) {
            super.handleMessage(inputMessage);
        }
    };
    public static Handler reloadHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message inputMessage) {
            super.handleMessage(inputMessage);
        }
    };

    /**
     * Static so reload() can build a new adapter that listRefreshHandler then attaches;
     * onCreateView leaves the previous value in place when getContext() returns null.
     */
    public static ArrayAdapter<SpannableString> adapter;

    /**
     * Splits each raw entry on MainActivity.entryDelimiter into a name and a speed and builds one
     * styled line per entry, walking from the last index down so later entries appear first in the
     * result.
     */
    private List<SpannableString> buildEntries (List<String> entries) {
        List<SpannableString> entryTexts = new ArrayList<>();
        String entryAbsPart = "";
        // Declared outside the loop, so an entry with no speed token reuses the previous entry's
        // speed; the same holds for unit once it becomes " mph".
        String speed = "";
        String unit = " km/h";
        if (entries.size() > 0) {
            for (int i = entries.size()-1; i >= 0; i--) {
                entryAbsPart = entries.get(i);
                Scanner scan = new Scanner(entryAbsPart);
                scan.useDelimiter(MainActivity.entryDelimiter);
                if (scan.hasNext()) {
                    String name = scan.next();
                    if (scan.hasNext()) { speed = scan.next(); }

                    if (Prefs.getGallonsActive()) {
                        // Entries store whole km/h; for the mph setting, 100 gives 100 * 0.621371
                        // = 62.1371, which the int cast truncates to 62.
                        double conv = Integer.parseInt(speed) * 0.621371;
                        speed = "" + (int) conv;
                        unit = " mph";
                    }
                    //Create Entry that looks like "<Name>: <Speed><unit>"
                    scan.close();
                    SpannableString entryText;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        // Only the name and colon sit inside the font tag, so the speed keeps the
                        // default colour; the highlight colour is an int concatenated into the tag
                        // as a decimal number.
                        entryText = new SpannableString(Html.fromHtml("<html><font color=" + getHighlightColor() + ">" + name + ": </font></html>" + speed + unit, Html.FROM_HTML_MODE_LEGACY));
                    } else {
                        entryText = new SpannableString(Html.fromHtml("<html><font color=" + getHighlightColor() + ">" + name + ": </font></html>" + speed + unit));
                    }

                    // The custom typeface covers the whole line, from index 0 up to the text's
                    // length.
                    entryText.setSpan(new CustomTypefaceSpan(getActivity(), "Furore.otf"), 0, entryText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    // Because the loop runs backwards, only the highest-index entry for each name
                    // survives: with the same name at indexes 0 and 2, index 2 is added and index
                    // 0 is skipped, since a later match exists.
                    if (isNameUnique(name, entries, i)) {
                        entryTexts.add(entryText);
                    }
                }
            }
        }
        return entryTexts;
    }


    /**
     * Returns false if an entry after nextIndex starts with the same name. When nextIndex is the
     * last index, nothing is compared and the result is true.
     */
    private static boolean isNameUnique (String name, List<String> entries, int nextIndex) {
        String entryAbsPart = "";
        String nameAbsPart = "";
        int size = entries.size();
        // True only when at least one entry follows nextIndex; otherwise the loop is skipped and
        // the name counts as unique.
        if (size > nextIndex + 1 & nextIndex >= 0) {
            // Only the later entries are compared, so the entry itself is not counted as a duplicate
            for (int i = nextIndex + 1; i < size; i++) {
                entryAbsPart = entries.get(i);
                Scanner scan = new Scanner(entryAbsPart);
                scan.useDelimiter(MainActivity.entryDelimiter);
                if (scan.hasNext()) { nameAbsPart = scan.next(); }
                scan.close();
                if (nameAbsPart != null && nameAbsPart.equals(name)) {
                    return false;
                }
            }
        }
        return true;
    }

    private void hideSystemUi() {
        if ((getActivity() != null)) {
            // From KitKat on, IMMERSIVE_STICKY is added so swiped-in bars hide again; older
            // releases get the same flags without it.
            getActivity().getWindow().getDecorView().setSystemUiVisibility(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT
                    ? View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                    : View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN
            );
        }
    }

    /**
     * Asks for a new nickname with the current one as hint; the result is checked against the
     * rules that keep the name parseable from the list entries and the delimited store.
     */
    private void showNicknameDialog() {
        final AlertDialog.Builder alert = new AlertDialog.Builder(getActivity());
        final EditText nicknameInput = new EditText(getActivity());
        nicknameInput.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        if ((getActivity() != null)) {
            nicknameInput.setHintTextColor(android.support.v4.content.ContextCompat.getColor(getActivity(), R.color.set1_t));
        }
        nicknameInput.setTextColor(android.support.v4.content.ContextCompat.getColor(getActivity(), R.color.set1_1));
        nicknameInput.setHint(Prefs.getNickname());

        alert.setMessage("Please, set a new Nickname for Challenge Mode! Rules: min.1 max.10 digits w/o '\u00B0' or ':'")
                .setCancelable(true)
                .setView(nicknameInput)
                .setPositiveButton("Set", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        String newNickname = nicknameInput.getText().toString();
                        boolean handled  = true;
                        // "your nickname" is the placeholder the fragment treats as "no nickname
                        // set", so it is rejected as a choice.
                        handled = !newNickname.equals("your nickname");
                        // Length must be 1 to 10 characters.
                        handled &= newNickname.length() < 11;
                        handled &= newNickname.length() > 0;
                        // A name containing the entry delimiter or ':' would break the splitting
                        // in buildEntries, isNameUnique and the tap handler, which all cut entries
                        // at these characters.
                        handled &= newNickname.indexOf(MainActivity.entryDelimiter) == -1;
                        handled &= newNickname.indexOf(':') == -1;
                        if (handled){
                            // The updater is notified while Prefs still holds the old nickname;
                            // MainActivity.nickname is then re-read from Prefs so both agree.
                            MainActivity.nicknameUpdater.beforeNicknameChange();
                            Prefs.setNickname(newNickname);
                            MainActivity.nickname = Prefs.getNickname();
                            Toast.makeText(getActivity(), "Your Nickname: " + MainActivity.nickname, Toast.LENGTH_LONG).show();
                        } else {
                            Toast.makeText(getActivity(), "Nickname out of rules. Try again!", Toast.LENGTH_LONG).show();
                            // On invalid input the dialog opens again, repeating until a valid
                            // name is given or Cancel is pressed.
                            showNicknameDialog();
                        }
                        // Reapplied after each button so the system bars brought back by the
                        // dialog are hidden again.
                        hideSystemUi();
                        dialog.cancel();
                    }
                })
                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        hideSystemUi();
                        dialog.cancel();
                    }
                });
        final AlertDialog alert2 = alert.create();
        alert2.show();
        hideSystemUi();
    }

    /**
     * Colorset 0 uses the user colour Prefs.getColor3(); sets 1 to 8 use the matching "_3"
     * resource colour; any other value, or no attached activity, falls back to Prefs.getColor3().
     */
    private int getHighlightColor() {
        int color = Prefs.getColor3();
        if ((getActivity() != null)) {
            switch (Prefs.getColorset()) {
                case 0:
                    color = Prefs.getColor3();
                    break;
                case 1:
                    color = android.support.v4.content.ContextCompat.getColor(getActivity(), R.color.set1_3);
                    break;
                case 2:
                    color = android.support.v4.content.ContextCompat.getColor(getActivity(), R.color.set2_3);
                    break;
                case 3:
                    color = android.support.v4.content.ContextCompat.getColor(getActivity(), R.color.set3_3);
                    break;
                case 4:
                    color = android.support.v4.content.ContextCompat.getColor(getActivity(), R.color.set4_3);
                    break;
                case 5:
                    color = android.support.v4.content.ContextCompat.getColor(getActivity(), R.color.set5_3);
                    break;
                case 6:
                    color = android.support.v4.content.ContextCompat.getColor(getActivity(), R.color.set6_3);
                    break;
                case 7:
                    color = android.support.v4.content.ContextCompat.getColor(getActivity(), R.color.set7_3);
                    break;
                case 8:
                    color = android.support.v4.content.ContextCompat.getColor(getActivity(), R.color.set8_3);
                    break;
                default:
                    break;
            }
        }
        return color;
    }

    /**
     * Picks the button's background tint: colorset 0 uses Prefs.getColor1() and sets 1 to 8 their
     * "_1" resource colour.
     */
    private int getTintColor() {
        // Unlike case 0, the fallback for an unknown colorset or a missing activity is colour 3,
        // not colour 1.
        int color = Prefs.getColor3();
        if ((getActivity() != null)) {
            switch (Prefs.getColorset()) {
                case 0:
                    color = Prefs.getColor1();
                    break;
                case 1:
                    color = android.support.v4.content.ContextCompat.getColor(getActivity(), R.color.set1_1);
                    break;
                case 2:
                    color = android.support.v4.content.ContextCompat.getColor(getActivity(), R.color.set2_1);
                    break;
                case 3:
                    color = android.support.v4.content.ContextCompat.getColor(getActivity(), R.color.set3_1);
                    break;
                case 4:
                    color = android.support.v4.content.ContextCompat.getColor(getActivity(), R.color.set4_1);
                    break;
                case 5:
                    color = android.support.v4.content.ContextCompat.getColor(getActivity(), R.color.set5_1);
                    break;
                case 6:
                    color = android.support.v4.content.ContextCompat.getColor(getActivity(), R.color.set6_1);
                    break;
                case 7:
                    color = android.support.v4.content.ContextCompat.getColor(getActivity(), R.color.set7_1);
                    break;
                case 8:
                    color = android.support.v4.content.ContextCompat.getColor(getActivity(), R.color.set8_1);
                    break;
                default:
                    break;
            }
        }
        return color;
    }

    /**
     * The fragment argument representing the section number for a
     * fragment.
     */
    private static final String ARG_SECTION_NUMBER = "section_number";

    /**
     * Returns a new instance of this fragment for the given section
     * number.
     */
    public static ChallengeListFragment newInstance(int sectionNumber) {
        ChallengeListFragment fragment = new ChallengeListFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_SECTION_NUMBER, sectionNumber);
        fragment.setArguments(args);
        return fragment;
    }

    public ChallengeListFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_list_challenge, container, false);
        listView = (ListView) rootView.findViewById(R.id.listView1);
        // The list is shared, not copied, so entries later read in reload() are whatever
        // MainActivity holds in this list then.
        entries = MainActivity.challengeEntries;
        entryTexts = buildEntries(entries);
        if ((getContext() != null)) { adapter = new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_1, entryTexts); }
        listView.setAdapter(adapter);

        // Set a clickListener on the list
        listView.setOnItemClickListener(
                new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // With the placeholder nickname still set, a tap opens the nickname dialog
                        // instead of starting a challenge.
                        if (!Prefs.getNickname().equals("your nickname")) {
                            Toast.makeText(getContext(), "Loading Data...", Toast.LENGTH_SHORT).show();
                            // The displayed text is "<Name>: <Speed><unit>", so the part before
                            // the first ':' is the opponent's name; this is why nicknames may not
                            // contain ':'.
                            Scanner scan = new Scanner("" + entryTexts.get(position));
                            scan.useDelimiter(":");
                            if (scan.hasNext()) { MainActivity.opponentName = scan.next(); }
                            scan.close();

                            // An empty name leaves challenge mode off and opens no activity.
                            if ((MainActivity.opponentName != null) && !MainActivity.opponentName.equals("")) {
                                MainActivity.challengeActive = true;
                                SpannableString name;
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                    name = new SpannableString(Html.fromHtml("<html><font color=" + getHighlightColor()  + ">You vs. " + MainActivity.opponentName + "</font></html>", Html.FROM_HTML_MODE_LEGACY));
                                } else {
                                    name = new SpannableString(Html.fromHtml("<html><font color=" + getHighlightColor() + ">You vs. " + MainActivity.opponentName + "</font></html>"));
                                }
                                name.setSpan(new CustomTypefaceSpan(getActivity(), "Furore.otf"), 0, name.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                // The title is stored on MainActivity before ChallengeModeActivity
                                // starts, styled like the list with the highlight colour and
                                // custom typeface.
                                MainActivity.challengeTitle = name;
                                startActivity(new Intent(getActivity(), ChallengeModeActivity.class));
                            } else {
                                MainActivity.challengeActive = false;
                            }
                        } else {
                            showNicknameDialog();
                        }
                        listView.refreshDrawableState();
                        hideSystemUi();
                    }
                }
        );
        // Replaces the static placeholder so reload() runs on the main thread for whoever posts
        // here; the handler holds this fragment instance.
        reloadHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message inputMessage) {
                reload();
                super.handleMessage(inputMessage);
            }
        };

        fab = (FloatingActionButton) rootView.findViewById(R.id.fab);
        fab.setBackgroundTintList(ColorStateList.valueOf(getTintColor()));
        fab.setColorFilter(getHighlightColor());
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showNicknameDialog();
            }
        });
        // Re-attaches the current static adapter, which reload() may have replaced, so the list
        // shows the rebuilt entries.
        listRefreshHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message inputMessage) {
                listView.setAdapter(adapter);
                listView.refreshDrawableState();
                super.handleMessage(inputMessage);
            }
        };
        // Recolours the button from the current colorset, letting a theme change reach the button
        // through a posted message.
        fabColorHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message inputMessage) {
                fab.setBackgroundTintList(ColorStateList.valueOf(getTintColor()));
                fab.setColorFilter(getHighlightColor());
                super.handleMessage(inputMessage);
            }
        };
        hideSystemUi();
        return rootView;
    }

    /**
     * Recolours the button, reruns SpeedListBuilder, then rebuilds the display lines and adapter
     * and asks the main thread to show them; without an attached activity only the button message
     * and hideSystemUi run.
     */
    public void reload() {
        Message fabMsg = fabColorHandler.obtainMessage();
        fabMsg.obj = true;
        fabColorHandler.sendMessage(fabMsg);
        if ((getActivity() != null)) {
            Context context = getActivity().getApplicationContext();
            loader = new SpeedListBuilder(context);
            // Both state checks are evaluated (non-short-circuit |); the loader must be new or
            // finished before run() is called.
            if (loader.getState() == Thread.State.NEW | loader.getState() == Thread.State.TERMINATED) {
                // run() is called directly rather than through start(), so its body completes
                // before the entries are rebuilt below.
                loader.run();
            }
            entryTexts = buildEntries(entries);
            adapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1, entryTexts);
            // The new adapter reaches the ListView only through this message, so the list updates
            // when listRefreshHandler processes it.
            Message listMsg = listRefreshHandler.obtainMessage();
            listMsg.obj = true;
            listRefreshHandler.sendMessage(listMsg);
        }
        hideSystemUi();

    }

}
