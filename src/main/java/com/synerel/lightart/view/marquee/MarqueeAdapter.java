/*
 * Adapter whose item count is zero, so a RecyclerView using it lays out no rows.
 */
package com.synerel.lightart.view.marquee;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

 public class MarqueeAdapter extends RecyclerView.Adapter<MarqueeAdapter.MarqueeitemHolder> {

     public static class MarqueeitemHolder extends RecyclerView.ViewHolder{

         protected MarqueeitemHolder() {
             super(null);
         }

     }

     @NonNull
     @Override
     public MarqueeitemHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
         return null;
     }

     @Override
     public void onBindViewHolder(@NonNull MarqueeitemHolder holder, int i) {

     }

     @Override
     public int getItemCount() {
         // With zero items, RecyclerView has no position to create or bind a holder for.
         return 0;
     }
 }
