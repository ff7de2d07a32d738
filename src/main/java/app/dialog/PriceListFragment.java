/*
 * Lists price lines in a dialog, and each row shows a name, a formula and a total. The adapter
 * builds the formula and the total from each PriceInfo's price, days and count, and divides by 100
 * for display.
 */
package app.dialog;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elreno.cloud.model.PriceInfo;

import java.util.List;

import app.binding.DialogPriceListBinding;
import app.binding.ThreeTextBinding;
import base.BaseDialogFragment;
import ui.DialogWindowHelper;

public class PriceListFragment extends BaseDialogFragment<DialogPriceListBinding> {

    List<PriceInfo> prices;

    public PriceListFragment(List<PriceInfo> prices) {
        this.prices = prices;
    }

    private void onCloseClick(View view) {
        dismiss();
    }

    @Override
    public void onStart() {
        super.onStart();
        DialogWindowHelper.setup(this);
    }

    @Override
    protected void initView() {
        binding.list.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
        PriceAdapter adapter = new PriceAdapter(prices);
        binding.list.setAdapter(adapter);
        binding.close.setOnClickListener(this::onCloseClick);
    }

    @Override
    protected DialogPriceListBinding createBinding(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        return DialogPriceListBinding.inflate(inflater, parent, attachToParent);
    }

    @Override
    protected void initData() {

    }

    public static class PriceAdapter extends RecyclerView.Adapter<PriceViewHolder> {

        List<PriceInfo> prices;

        public PriceAdapter(List<PriceInfo> prices) {
            this.prices = prices;
        }

        @NonNull
        @Override
        public PriceViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            ThreeTextBinding b = ThreeTextBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false);
            return new PriceViewHolder(b.getRoot(), b);
        }

        @Override
        public void onBindViewHolder(PriceViewHolder holder, int position) {
            PriceInfo price = prices.get(position);
            holder.binding.text1.setText(price.getName());
            // The formula text, left empty when there is no count.
            String unit = "";
            float total = 0;
            // Float division keeps fractions, so 1250 becomes 12.5.
            float priceYuan = (float)price.getPriceFen() / 100;
            // Days count only together with a count. For example, price 1250 with 3 days and 2
            // gives the text "12.5*3*2=" and a total of 7500. Days with a zero count fall through
            // to the last branch.
            if (price.getDays() > 0 && price.getNum() > 0) {
                unit = priceYuan + "*" + price.getDays() + "*" + price.getNum() + "=";
                total = price.getPriceFen() * price.getDays() * price.getNum();
            } else if (price.getNum() > 0) {
                unit = priceYuan + "*" + price.getNum() + "=";
                total = price.getPriceFen() * price.getNum();
            } else {
                total = price.getPriceFen();
            }
            // The total is scaled back down for display, so 7500 shows as 75.0.
            holder.binding.text3.setText("" + total / 100);
            holder.binding.text2.setText(unit);
        }

        @Override
        public int getItemCount() {
            return prices.size();
        }
    }

    public static class PriceViewHolder extends RecyclerView.ViewHolder {

        ThreeTextBinding binding;

        public PriceViewHolder(@NonNull View itemView, ThreeTextBinding binding) {
            super(itemView);
            this.binding = binding;
        }
    }
}
