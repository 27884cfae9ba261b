/*
 * Binds a list of labels to rows that each take a typed amount, keeping a map from label to amount
 * and a running total that is written into a TextView shared with the caller. Each row's
 * TextWatcher reads the old text before an edit and the new text after it. It moves the displayed
 * total by the difference and adds, replaces or removes the label's map entry. Bounds come from
 * setminmax, given directly or fetched from the API, and checkminmax tests the map against them.
 */
package com.example.eliteking.Adapter;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.example.eliteking.Api.ApiCall;
import com.example.eliteking.Api.messageRes;
import com.example.eliteking.R;
import com.example.eliteking.model.messagemodel;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GridAdapter extends RecyclerView.Adapter<GridAdapter.VH> {
    /**
     * The bounds start at the widest int range, so checkminmax rejects nothing until they are set.
     */
    int minimumAmount = Integer.MIN_VALUE;
    int maxamount = Integer.MAX_VALUE;
    /**
     * Maps each label to its entered amount, and only rows whose field is non-empty have an entry;
     * rows with the same label share one entry.
     */
    HashMap<String,Integer> amthm=new HashMap<>();
    /**
     * Each edit recomputes this from the TextView's current text, not from its own earlier value.
     */
    int totalAmount_digit = 0;
    int current = 0;
    Context context;
    List<String> list;
    TextView openGameTotalAmount ;
    public GridAdapter(Context context, List<String> list , TextView totalAmount) {
        this.context = context;
        this.list = list;
        this.openGameTotalAmount = totalAmount;
        // The TextView must already hold an integer, or Integer.valueOf throws
        // NumberFormatException.
        this.totalAmount_digit = Integer.valueOf(totalAmount.getText().toString());
    }

    /**
     * Sets both bounds at once, replacing any earlier ones, including those from a pending API
     * result.
     */
    public void setminmax(int min,int max){
        maxamount = max;
        minimumAmount = min;
    }



    /**
     * Bounds arrive asynchronously: until onSucess runs, and after a failure, the previous bounds
     * stay in force. Type 0 takes the jodi minimum and maximum, any other type the haruf
     * minimum and maximum. Blank or unparsable values fall back to 0 and 500000.
     */
    public void setminmax(int type){
        new ApiCall().message(new messageRes() {
            @Override
            public void onSucess(messagemodel messagemodel) {
                if (type==0){
                    String max = messagemodel.getMessage().get(0).getJodi_maximum();
                    if (max==null || max.isEmpty()){max = "500000";}
                    String min = messagemodel.getMessage().get(0).getJodi_minimum();
                    if (min==null || min.isEmpty()){min = "0";}
                    try {
                        maxamount = Integer.valueOf(max);
                    }catch (NumberFormatException e){
                        maxamount = 500000;
                    }
                    try {
                        minimumAmount = Integer.valueOf(min);
                    }catch (NumberFormatException e){
                        minimumAmount = 0;
                    }


                }else {

                    String max = messagemodel.getMessage().get(0).getHaruf_maximum();
                    if (max==null || max.isEmpty()){max = "500000";}
                    String min = messagemodel.getMessage().get(0).getHaruf_mimimum();
                    if (min==null || min.isEmpty()){min = "0";}
                    try {
                        maxamount = Integer.valueOf(max);
                    }catch (NumberFormatException e){
                        maxamount = 500000;
                    }
                    try {
                        minimumAmount = Integer.valueOf(min);
                    }catch (NumberFormatException e){
                        minimumAmount = 0;
                    }
                }

            }

            @Override
            public void onFailure(String Failure) {

            }
        });
    }


    public HashMap<String, Integer> getAmthm(){return amthm;}

    @Override
    public VH onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.jantari_counting_row,parent,false);
        return new VH(view);
    }

    @Override
    public void onBindViewHolder(VH holder, int p) {
        // The watcher created below captures this position, so all its later edits go to this
        // label's entry.
        int position = holder.getAdapterPosition();
        holder.listCounting.setText(list.get(position));
        // A holder bound with an empty field leaves no stale amount for its label.
        if (holder.jan_enumber.getText().toString().isEmpty()){ amthm.remove(list.get(position)); }
        // A rebound holder drops the watcher of its earlier bind, so each edit counts once.
        holder.jan_enumber.removeTextChangedListener(holder.watcher);
        holder.jan_enumber.addTextChangedListener(holder.watcher = new TextWatcher() {
            int previousvalue = 0 ;
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                if (!charSequence.toString().isEmpty()) {
                    // Remembers the text before the edit, so afterTextChanged can subtract it from
                    // the total.
                    previousvalue =  Integer.valueOf(charSequence.toString());
                    Log.d("Grid_adapter", ""+previousvalue);}
                else {
                    amthm.remove(list.get(position));
                }
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.toString().isEmpty()){
                    amthm.remove(list.get(position));

                    // Clearing the field takes the whole old amount off: a total of 100 with a
                    // previous value of 20 becomes 80.
                    totalAmount_digit = Integer.valueOf(openGameTotalAmount.getText().toString()) - previousvalue ;
                    previousvalue = 0 ;}
                else{
                    amthm.put(list.get(position),Integer.valueOf(s.toString()));

                    // The total moves by the difference: a total of 100, a previous value of 20
                    // and a new value of 35 give 100 + 35 - 20 = 115.
                    totalAmount_digit = Integer.valueOf(openGameTotalAmount.getText().toString()) + Integer.valueOf(s.toString()) - previousvalue;
            }
                Log.d("Grid_adapter", ""+amthm.toString());
                if (amthm.isEmpty()){
                    openGameTotalAmount.setText("0");
                }
                openGameTotalAmount.setText(""+totalAmount_digit);
            }
        });
    }

    /**
     * Reports the first entry found above maxamount or below minimumAmount as a message, checking
     * the maximum first. HashMap order decides which entry is reported when several fail. An empty
     * map, or all amounts in range, give an empty string. With a maximum of 500000, an amount of
     * 600000 yields the "less than 500000" message.
     */
    public String checkminmax(){
        String res = "";
        for (Map.Entry<String,Integer> entry : amthm.entrySet()) {
            if (entry.getValue()>maxamount) {
                return "Please enter amount less than " + maxamount + " for " + entry.getKey();
           }else if(entry.getValue()<minimumAmount){
                return  "Please enter amount greater than " + minimumAmount + " for " + entry.getKey();
            }
        }
        return res;
    }
    @Override
    public int getItemViewType(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    class VH extends RecyclerView.ViewHolder {

        TextView listCounting;
        EditText jan_enumber;
        /**
         * The watcher currently attached to jan_enumber, kept so that the next bind can remove it.
         */
        TextWatcher watcher;
        public VH(View itemView) {
            super(itemView);
            listCounting = itemView.findViewById(R.id.listCounting);
            jan_enumber=itemView.findViewById(R.id.jan_enumber);
        }
    }
}
