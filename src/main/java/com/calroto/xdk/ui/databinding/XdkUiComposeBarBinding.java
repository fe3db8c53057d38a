/*
 * Abstract binding base for the compose bar layout that holds its eleven views: four left and four
 * right image buttons, a text field, a send button and the ConstraintLayout container. The static
 * inflate and bind methods create or attach a binding for the single layout
 * R.layout.xdk_ui_compose_bar. The overloads without a DataBindingComponent substitute
 * DataBindingUtil's default component. Subclasses pass the views in through the protected
 * constructor, and no binding variables are declared here.
 */
package com.calroto.xdk.ui.databinding;

import android.databinding.ViewDataBinding;
import android.view.View;

import com.calroto.xdk.ui.R;

public abstract class XdkUiComposeBarBinding extends ViewDataBinding {

  /**
   * The left buttons are numbered 1 to 4; the implementation takes them from binding slots 1 to 4.
   */
  public final android.widget.ImageButton xdkUiComposeBarButtonLeft1;

  public final android.widget.ImageButton xdkUiComposeBarButtonLeft2;

  public final android.widget.ImageButton xdkUiComposeBarButtonLeft3;

  public final android.widget.ImageButton xdkUiComposeBarButtonLeft4;

  /**
   * The right buttons 1 to 4 come from binding slots 6 to 9, after the text field in slot 5.
   */
  public final android.widget.ImageButton xdkUiComposeBarButtonRight1;

  public final android.widget.ImageButton xdkUiComposeBarButtonRight2;

  public final android.widget.ImageButton xdkUiComposeBarButtonRight3;

  public final android.widget.ImageButton xdkUiComposeBarButtonRight4;

  /**
   * The container is the layout's root view and sits in binding slot 0.
   */
  public final android.support.constraint.ConstraintLayout xdkUiComposeBarContainer;

  public final android.widget.EditText xdkUiComposeBarEditText;

  public final android.widget.Button xdkUiComposeBarSendButton;

  /**
   * localFieldCount is the number of observable objects the subclass may register; the
   * implementation passes 0.
   */
  protected XdkUiComposeBarBinding(android.databinding.DataBindingComponent bindingComponent, View root, int localFieldCount
    ,android.widget.ImageButton xdkUiComposeBarButtonLeft1
    ,android.widget.ImageButton xdkUiComposeBarButtonLeft2
    ,android.widget.ImageButton xdkUiComposeBarButtonLeft3
    ,android.widget.ImageButton xdkUiComposeBarButtonLeft4
    ,android.widget.ImageButton xdkUiComposeBarButtonRight1
    ,android.widget.ImageButton xdkUiComposeBarButtonRight2
    ,android.widget.ImageButton xdkUiComposeBarButtonRight3
    ,android.widget.ImageButton xdkUiComposeBarButtonRight4
    ,android.support.constraint.ConstraintLayout xdkUiComposeBarContainer
    ,android.widget.EditText xdkUiComposeBarEditText
    ,android.widget.Button xdkUiComposeBarSendButton
  ) {
    // Every view field is final and set only here, so the view references stay fixed for the
    // binding's lifetime.
    super(bindingComponent, root, localFieldCount);
    this.xdkUiComposeBarButtonLeft1 = xdkUiComposeBarButtonLeft1;
    this.xdkUiComposeBarButtonLeft2 = xdkUiComposeBarButtonLeft2;
    this.xdkUiComposeBarButtonLeft3 = xdkUiComposeBarButtonLeft3;
    this.xdkUiComposeBarButtonLeft4 = xdkUiComposeBarButtonLeft4;
    this.xdkUiComposeBarButtonRight1 = xdkUiComposeBarButtonRight1;
    this.xdkUiComposeBarButtonRight2 = xdkUiComposeBarButtonRight2;
    this.xdkUiComposeBarButtonRight3 = xdkUiComposeBarButtonRight3;
    this.xdkUiComposeBarButtonRight4 = xdkUiComposeBarButtonRight4;
    this.xdkUiComposeBarContainer = xdkUiComposeBarContainer;
    this.xdkUiComposeBarEditText = xdkUiComposeBarEditText;
    this.xdkUiComposeBarSendButton = xdkUiComposeBarSendButton;
  }

  public static XdkUiComposeBarBinding inflate(android.view.LayoutInflater inflater, android.view.ViewGroup root, boolean attachToRoot) {
    // Delegates to the four-argument form, supplying DataBindingUtil's default component.
    return inflate(inflater, root, attachToRoot, android.databinding.DataBindingUtil.getDefaultComponent());
  }
  public static XdkUiComposeBarBinding inflate(android.view.LayoutInflater inflater, android.view.ViewGroup root, boolean attachToRoot, android.databinding.DataBindingComponent bindingComponent) {
    // The cast holds because DataBindingUtil builds the binding class registered for
    // R.layout.xdk_ui_compose_bar.
    return (XdkUiComposeBarBinding)android.databinding.DataBindingUtil.inflate(inflater, R.layout.xdk_ui_compose_bar, root, attachToRoot, bindingComponent);
  }
  public static XdkUiComposeBarBinding inflate(android.view.LayoutInflater inflater) {
    return inflate(inflater, android.databinding.DataBindingUtil.getDefaultComponent());
  }
  public static XdkUiComposeBarBinding inflate(android.view.LayoutInflater inflater, android.databinding.DataBindingComponent bindingComponent) {
    // Inflates with no parent and without attaching, so the caller must add the root view to a
    // hierarchy itself.
    return (XdkUiComposeBarBinding)android.databinding.DataBindingUtil.inflate(inflater, R.layout.xdk_ui_compose_bar, null, false, bindingComponent);
  }
  public static XdkUiComposeBarBinding bind(View view) {
    return bind(view, android.databinding.DataBindingUtil.getDefaultComponent());
  }
  public static XdkUiComposeBarBinding bind(View view, android.databinding.DataBindingComponent bindingComponent) {
    // Attaches to a view that is already inflated instead of inflating a new one; the cast holds
    // only if the view came from R.layout.xdk_ui_compose_bar.
    return (XdkUiComposeBarBinding)bind(bindingComponent, view, R.layout.xdk_ui_compose_bar);
  }
}
