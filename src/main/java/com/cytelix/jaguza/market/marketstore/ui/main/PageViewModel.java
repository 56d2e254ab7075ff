/*
 * Turns a section number into display text: setIndex pushes the number into a private
 * MutableLiveData, and getText exposes a LiveData mapped from it, so observers get "Hello world
 * from section: N" each time an index is set.
 */
package com.cytelix.jaguza.market.marketstore.ui.main;

import androidx.arch.core.util.Function;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Transformations;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.MutableLiveData;

public final class PageViewModel extends ViewModel {

    private final MutableLiveData<Integer> _index = new MutableLiveData<>();
    private final LiveData<String> text;

    public PageViewModel() {
      // The mapped LiveData holds no value until the first setIndex call, so an observer attached
      // earlier sees nothing yet.
      LiveData<String> data = Transformations.map(_index, new Function<Integer, String>() {
          @Override
          public final String apply(Integer it) {
              return "Hello world from section: " + it;
          }
      });
      text = data;
    }

    public final LiveData<String> getText() {
      return this.text;
    }

    public final void setIndex(int index) {
        _index.setValue(index);
    }
}
