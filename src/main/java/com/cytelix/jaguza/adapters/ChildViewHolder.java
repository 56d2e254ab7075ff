/*
 * A bare RecyclerView holder that only wraps the given row view and adds no fields of its own.
 */
package com.cytelix.jaguza.adapters;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

 public class ChildViewHolder extends RecyclerView.ViewHolder{
        public ChildViewHolder(View itemView) {
            super(itemView);
        }
    }
