/*
 * Turns a string array resource into QuotesDataM rows, whose codes count from 1, and shows them
 * through an ImageListAdapter in a vertical RecyclerView. The array is chosen by quotesArray, the
 * only method that subclasses change, so each page reuses this layout and adapter.
 */
package fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blogspot.velrelin.morningquotes.R;
import com.blogspot.velrelin.morningquotes.modal.QuotesDataM;

import java.util.ArrayList;
import java.util.List;

import app.adapters.ImageListAdapter;

/**
 * The Good Morning page: lists the quotes of its string array, a quote's code being its number
 * in the list.
 */
public class FirstPageFragment extends Fragment {

    /**
     * This is package-private so OtherPageFragment can override it; onCreateView reads it each
     * time the view is built.
     */
    int quotesArray() {
        return R.array.morning_quotes;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_page, container, false);
        String[] paths = getResources().getStringArray(quotesArray());
        List<QuotesDataM> quotes = new ArrayList<>();
        for (int i = 0; i < paths.length; i++) {
            // Codes are one-based: index 2, the third path, gets code "3".
            quotes.add(new QuotesDataM(String.valueOf(i + 1), paths[i]));
        }
        RecyclerView recyclerView = view.findViewById(R.id.quotes_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The adapter finds the progress bar in the activity and starts activities from it.
        recyclerView.setAdapter(new ImageListAdapter(getActivity(), quotes));
        return view;
    }
}
