/*
 * Shows the file names in MainActivity.logDirectory as a list, newest first. A tap sets
 * MainActivity.currentRecord and displayMode, then opens MapAndStatsActivity. onCreateView builds
 * the list and swaps in an updateHandler bound to its adapter. onResume posts to that handler, so
 * the list is reread each time the fragment comes back on screen.
 */
package gmep.obdtools.gpstachonitro;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Lists the recorded tracks in MainActivity.logDirectory, newest first; a tap shows that track in
 * MapAndStatsActivity. A message to updateHandler reloads the list.
 */
public class HistoryListFragment extends Fragment {

    public static Handler updateHandler = new Handler(Looper.getMainLooper());
    private ArrayAdapter<String> adapter;

    public static HistoryListFragment newInstance(int sectionNumber) {
        HistoryListFragment fragment = new HistoryListFragment();
        Bundle args = new Bundle();
        args.putInt("section_number", sectionNumber);
        fragment.setArguments(args);
        return fragment;
    }

    private static List<String> trackNames() {
        String[] names = MainActivity.logDirectory.list();
        // list() gives null when the directory cannot be read, and that case becomes an empty
        // list. The ArrayList copy matters because the adapter keeps this list as its storage, and
        // clear() would fail on the fixed-size Arrays.asList view.
        List<String> list = new ArrayList<>(Arrays.asList(names != null ? names : new String[0]));
        // Names follow MainActivity's yyyy-MM-dd_HH-mm-ss pattern, so reverse string order is
        // newest first.
        Collections.sort(list, Collections.<String>reverseOrder());
        return list;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ListView listView = new ListView(getContext());
        adapter = new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_1, trackNames());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String name = adapter.getItem(position);
                MainActivity.currentRecord = new File(MainActivity.logDirectory, name);
                // 0 marks this session's own log; 1 marks any older one.
                MainActivity.displayMode = name.equals(MainActivity.logFileName) ? 0 : 1;
                startActivity(new Intent(getActivity(), MapAndStatsActivity.class));
            }
        });
        // Bound to this view's adapter. onResume runs after onCreateView, so its post always
        // reaches the current list.
        updateHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                adapter.clear();
                adapter.addAll(trackNames());
                super.handleMessage(msg);
            }
        };
        return listView;
    }

    @Override
    public void onResume() {
        super.onResume();
        updateHandler.sendEmptyMessage(0);
    }
}
