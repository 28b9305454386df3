/*
 * Maps a row class to an inner map from child presenter class to row presenter, filled by
 * addClassPresenter. A separate list holds each row presenter once, for getPresenters.
 * getPresenter looks up the row's class. For a non-empty ListRow, it asks the row's adapter for
 * the presenter of the first item and uses that presenter's class as the key.
 */
package com.mitario.commonlib.base;

import androidx.leanback.widget.ListRow;
import androidx.leanback.widget.Presenter;
import androidx.leanback.widget.PresenterSelector;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Picks a row's presenter by the row's class and, for a ListRow, by the presenter class of its items.
 */
public class BasePresenterSelector extends PresenterSelector {
    private final List<Presenter> presenters = new ArrayList<>();
    private final Map<Class<?>, Map<Class<?>, Presenter>> rowPresenters = new HashMap<>();

    public void addClassPresenter(Class<?> rowClass, Presenter rowPresenter, Class<?> childPresenterClass) {
        Map<Class<?>, Presenter> byChild = rowPresenters.get(rowClass);
        if (byChild == null) {
            byChild = new HashMap<>();
            rowPresenters.put(rowClass, byChild);
        }
        // A later call with the same row class and child class replaces the earlier presenter.
        byChild.put(childPresenterClass, rowPresenter);
        // The contains check keeps each presenter once, even when it is registered under several
        // keys.
        if (!presenters.contains(rowPresenter)) {
            presenters.add(rowPresenter);
        }
    }

    @Override
    public Presenter getPresenter(Object item) {
        // Lookup needs the exact class: a subclass of a registered row class finds nothing and
        // gets null.
        Map<Class<?>, Presenter> byChild = rowPresenters.get(item.getClass());
        if (byChild == null) {
            return null;
        }
        if (item instanceof ListRow && ((ListRow) item).getAdapter() != null && ((ListRow) item).getAdapter().size() > 0) {
            ListRow row = (ListRow) item;
            // Only the first item decides, so a row with mixed items uses the presenter for item
            // 0.
            Presenter child = row.getAdapter().getPresenter(row.getAdapter().get(0));
            Presenter presenter = byChild.get(child.getClass());
            if (presenter != null) {
                return presenter;
            }
        }
        // The fallback for empty rows or unmatched child classes is the first value of a HashMap,
        // whose order is undefined when several are registered.
        return byChild.values().iterator().next();
    }

    @Override
    public Presenter[] getPresenters() {
        return presenters.toArray(new Presenter[0]);
    }
}
