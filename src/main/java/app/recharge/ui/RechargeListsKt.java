/*
 * Builds two pick-from-list bottom sheets and sets up two RecyclerView lists, each by giving a
 * GenericAdapter its items, a binder that fills one row and wires its click, and an inflater
 * singleton that creates the row binding. Each entry point null-checks its arguments first and
 * then passes a tapped item to the caller's click function. The plan-type list also keeps the
 * selected position in a shared IntRef, which its binder reads to pick a row background and its
 * click handler updates. In both sheet variants, a row tap or the close button dismisses the
 * dialog.
 */
package app.recharge.ui;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import adapter.GenericAdapter;

import com.app.rudrapayment.R;
import com.app.rudrapayment.model.CircleModel;
import com.app.rudrapayment.model.OperatorModel;
import com.app.rudrapayment.model.RechargePlanModel;
import com.app.rudrapayment.model.RechargePlanTypeModel;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import androidx.viewbinding.ViewBinding;

import databinding.BottomSheetListBinding;
import databinding.ItemBottomSheetDialogListBinding;
import databinding.ItemPlanListItemBinding;
import databinding.ItemRechargePlanTypeBinding;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function3;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Ref.IntRef;

import ui.extensions.ViewExtensionsKt;

import java.util.List;

public final class RechargeListsKt {

    // ----------------------------
    // Bottom Sheet: CIRCLE
    // ----------------------------

    public static final void showCircleSheet(Activity activity, List<CircleModel> itemList,
            final Function1<? super CircleModel, Unit> click) {
        Intrinsics.checkNotNullParameter(activity, "<this>");
        Intrinsics.checkNotNullParameter(itemList, "itemList");
        Intrinsics.checkNotNullParameter(click, "click");
        // The sheet's own layout is inflated from the activity's inflater and becomes the dialog's
        // whole content; its rvList later hosts the adapter.
        BottomSheetListBinding bindingSheet = BottomSheetListBinding.inflate(activity.getLayoutInflater());
        Intrinsics.checkNotNullExpressionValue(bindingSheet, "inflate(layoutInflater)");
        // The dialog uses a curved-sheet theme resource, and it is final so that the row and
        // close-button handlers can capture it.
        final BottomSheetDialog bottomSheet = new BottomSheetDialog(activity, R.style.BottomCurvedSheetDialogTheme);
        bottomSheet.setContentView(bindingSheet.getRoot());

        final GenericAdapter adapter = new GenericAdapter();
        adapter.setItems(itemList);

        bindingSheet.tvTitle.setText("Select Circle");

        // The close button only dismisses the sheet; the caller's click function is not called.
        bindingSheet.btnClose.setOnClickListener(v -> dismissCircleSheet(bottomSheet, v));

        // Local Function3 used as the adapter's binder; its arity of three matches item, position
        // and row binding.
        class CircleBinder extends Lambda implements Function3 {

            public void bind(CircleModel item, int position, ViewBinding viewBinding) {
                Intrinsics.checkNotNullParameter(item, "item");
                Intrinsics.checkNotNullParameter(viewBinding, "viewBinding");
                // The cast holds because the same adapter is given CircleInflater, which creates
                // this binding type.
                ItemBottomSheetDialogListBinding bindingRow = (ItemBottomSheetDialogListBinding) viewBinding;
                bindingRow.tvName.setText(item.getName());

                // A tap closes the sheet before passing the item on, so the caller's handler runs
                // after dismiss has been requested.
                bindingRow.getRoot().setOnClickListener(v -> {
                    bottomSheet.dismiss();
                    click.invoke(item);
                });
            }

            CircleBinder() {
                super(3);
            }

            @Override
            public Object invoke(Object item, Object position, Object viewBinding) {
                // The arguments arrive as Objects; position is unboxed through Number before the
                // typed bind runs, and Unit is returned as the function result.
                bind((CircleModel) item, ((Number) position).intValue(), (ViewBinding) viewBinding);
                return Unit.INSTANCE;
            }
        }

        adapter.setBinder(new CircleBinder());

        adapter.setInflater(CircleInflater.INSTANCE);

        // The adapter is fully configured before it is attached and before the sheet is shown.
        bindingSheet.rvList.setAdapter(adapter);

        bottomSheet.show();
    }

    // ----------------------------
    // RecyclerView: PLAN TYPE
    // ----------------------------

    public static final void setupPlanTypes(List<RechargePlanTypeModel> itemList, RecyclerView rv,
            final Function1<? super RechargePlanTypeModel, Unit> click) {
        Intrinsics.checkNotNullParameter(itemList, "itemList");
        Intrinsics.checkNotNullParameter(rv, "rv");
        Intrinsics.checkNotNullParameter(click, "click");
        // IntRef lets this final local be shared and changed by the binder and by every row's
        // click handler; its element starts at 0, so the first row is drawn as selected before any
        // tap.
        final IntRef selectedPos = new IntRef();

        final GenericAdapter catAdapter = new GenericAdapter();
        catAdapter.setItems(itemList);

        class PlanTypeBinder extends Lambda implements Function3 {

            public void bind(RechargePlanTypeModel item, int position, ViewBinding viewBinding) {
                Intrinsics.checkNotNullParameter(item, "item");
                Intrinsics.checkNotNullParameter(viewBinding, "viewBinding");
                ItemRechargePlanTypeBinding bindingRow = (ItemRechargePlanTypeBinding) viewBinding;
                bindingRow.tvType.setText(item.getRechargeType());

                // Worked case: with element 2, row 2 gets the bordered drawable and every other
                // row gets the white color; an old highlight is cleared only when that row is
                // bound again.
                if (selectedPos.element == position) {
                    bindingRow.llContainer.setBackgroundResource(R.drawable.bg_primary_radius_semi_border);
                } else {
                    bindingRow.llContainer.setBackgroundResource(com.mosambee.lib.R.color.white);
                }

                // Order matters: the old row is refreshed, the selection moves, and then the new
                // row is refreshed, so both rows rebind against the new element. Example: with 0
                // selected, a tap on row 3 redraws row 0 white and row 3 bordered, then the click
                // function receives item 3. The position used is the one captured when this row
                // was bound.
                bindingRow.getRoot().setOnClickListener(v -> {
                    catAdapter.notifyItemChanged(selectedPos.element);
                    selectedPos.element = position;
                    catAdapter.notifyItemChanged(position);
                    click.invoke(item);
                });
            }

            PlanTypeBinder() {
                super(3);
            }

            @Override
            public Object invoke(Object item, Object position, Object viewBinding) {
                bind((RechargePlanTypeModel) item, ((Number) position).intValue(), (ViewBinding) viewBinding);
                return Unit.INSTANCE;
            }
        }

        catAdapter.setBinder(new PlanTypeBinder());

        catAdapter.setInflater(PlanTypeInflater.INSTANCE);

        // Unlike the sheets, this attaches to a RecyclerView owned by the caller and shows no
        // dialog.
        rv.setAdapter(catAdapter);
    }

    // ----------------------------
    // RecyclerView: PLAN LIST
    // ----------------------------

    public static final void setupPlanList(List<RechargePlanModel> planList, RecyclerView rv,
            final Function1<? super RechargePlanModel, Unit> click) {
        Intrinsics.checkNotNullParameter(planList, "planList");
        Intrinsics.checkNotNullParameter(rv, "rv");
        Intrinsics.checkNotNullParameter(click, "click");
        final GenericAdapter itemAdapter = new GenericAdapter();
        itemAdapter.setItems(planList);

        // Plan rows keep no selection state; the binder only fills the text fields and wires the
        // click.
        class PlanBinder extends Lambda implements Function3 {

            public void bind(RechargePlanModel item, int position, ViewBinding viewBinding) {
                Intrinsics.checkNotNullParameter(item, "item");
                Intrinsics.checkNotNullParameter(viewBinding, "viewBinding");
                ItemPlanListItemBinding bindingRow = (ItemPlanListItemBinding) viewBinding;
                // The amount follows a rupee sign through string concatenation, so it appears in
                // the amount's own string form.
                bindingRow.tvAmount.setText("₹" + item.getAmount());
                bindingRow.tvValidity.setText(item.getValidity());
                bindingRow.tvDesc.setText(item.getLongDesc());

                // Tapping a plan only reports it; nothing is dismissed or highlighted here.
                bindingRow.getRoot().setOnClickListener(v -> {
                    click.invoke(item);
                });
            }

            PlanBinder() {
                super(3);
            }

            @Override
            public Object invoke(Object item, Object position, Object viewBinding) {
                bind((RechargePlanModel) item, ((Number) position).intValue(), (ViewBinding) viewBinding);
                return Unit.INSTANCE;
            }
        }

        itemAdapter.setBinder(new PlanBinder());

        itemAdapter.setInflater(PlanInflater.INSTANCE);

        rv.setAdapter(itemAdapter);
    }

    // ----------------------------
    // Bottom Sheet: OPERATOR
    // ----------------------------

    public static final void showOperatorSheet(Activity activity, List<OperatorModel> itemList,
            final Function1<? super OperatorModel, Unit> click) {
        Intrinsics.checkNotNullParameter(activity, "<this>");
        Intrinsics.checkNotNullParameter(itemList, "itemList");
        Intrinsics.checkNotNullParameter(click, "click");
        BottomSheetListBinding bindingSheet = BottomSheetListBinding.inflate(activity.getLayoutInflater());
        Intrinsics.checkNotNullExpressionValue(bindingSheet, "inflate(layoutInflater)");
        final BottomSheetDialog bottomSheet = new BottomSheetDialog(activity, R.style.BottomCurvedSheetDialogTheme);
        bottomSheet.setContentView(bindingSheet.getRoot());

        bindingSheet.tvTitle.setText("Select Operator");

        // The close button behaves as in the circle sheet, through its own handler.
        bindingSheet.btnClose.setOnClickListener(v -> dismissOperatorSheet(bottomSheet, v));

        final GenericAdapter adapter = new GenericAdapter();
        adapter.setItems(itemList);

        class OperatorBinder extends Lambda implements Function3 {

            public void bind(OperatorModel item, int position, ViewBinding viewBinding) {
                Intrinsics.checkNotNullParameter(item, "item");
                Intrinsics.checkNotNullParameter(viewBinding, "viewBinding");
                ItemBottomSheetDialogListBinding bindingRow = (ItemBottomSheetDialogListBinding) viewBinding;
                bindingRow.tvName.setText(item.getName());
                // Operator rows, unlike circle rows, use the logo view: show runs first and then
                // setImageOrHide with the item's logo, on every bind, because list rows can be
                // reused for other items.
                ImageView imageView = bindingRow.imgLogo;
                Intrinsics.checkNotNullExpressionValue(imageView, "bindingRow.imgLogo");
                ViewExtensionsKt.show(imageView);
                ImageView imageView2 = bindingRow.imgLogo;
                Intrinsics.checkNotNullExpressionValue(imageView2, "bindingRow.imgLogo");
                ViewExtensionsKt.setImageOrHide(imageView2, item.getLogo());

                // Here the item is passed on before the sheet is dismissed, the reverse of the
                // circle sheet's order.
                bindingRow.getRoot().setOnClickListener(v -> {
                    click.invoke(item);
                    bottomSheet.dismiss();
                });
            }

            OperatorBinder() {
                super(3);
            }

            @Override
            public Object invoke(Object item, Object position, Object viewBinding) {
                bind((OperatorModel) item, ((Number) position).intValue(), (ViewBinding) viewBinding);
                return Unit.INSTANCE;
            }
        }

        adapter.setBinder(new OperatorBinder());

        adapter.setInflater(OperatorInflater.INSTANCE);

        bindingSheet.rvList.setAdapter(adapter);

        bottomSheet.show();
    }

    /**
     * Close-button handler for the circle sheet; it receives the clicked view but acts only on the
     * dialog.
     */
    private static final void dismissCircleSheet(BottomSheetDialog bottomSheet, View view) {
        bottomSheet.dismiss();
    }

    /**
     * Close-button handler for the operator sheet, with the same behaviour.
     */
    private static final void dismissOperatorSheet(BottomSheetDialog bottomSheet, View view) {
        bottomSheet.dismiss();
    }
}
