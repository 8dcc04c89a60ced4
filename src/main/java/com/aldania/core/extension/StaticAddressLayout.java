package com.aldania.core.extension;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.appsflyer.R;

public class StaticAddressLayout extends GoBankDisableChildLinearLayout
{
   public GoBankTextInput line1Input;
   public GoBankTextInput line2Input;
   public GoBankTextInput cityInput;
   public GoBankTextInput stateInput;
   public GoBankTextInput zipInput;

   public StaticAddressLayout(Context context, AttributeSet attrs)
   {
      super(context, attrs);
   }

   @Override
   public final void addView(View child, int index, ViewGroup.LayoutParams params)
   {
      // MUST CALL THROUGH TO SUPER
      super.addView(child, index, params);
      // Children are matched after super.addView. A later child with the same id replaces the
      // earlier reference, and a matching child that is not a GoBankTextInput throws
      // ClassCastException on the cast.
      int ident = child.getId();

      if (ident == R.id.line1)
      {
         line1Input = (GoBankTextInput)child;
         return;
      }

      if (ident == com.solretix.greendot.R.id.line2)
      {
         line2Input = (GoBankTextInput)child;
         return;
      }

      if (ident == com.solretix.greendot.R.id.city)
      {
         cityInput = (GoBankTextInput)child;
         return;
      }

      if (ident == com.solretix.greendot.R.id.state)
      {
         stateInput = (GoBankTextInput)child;
         return;
      }

      if (ident == com.solretix.greendot.R.id.zip)
      {
         zipInput = (GoBankTextInput)child;
         return;
      }

      if (ident == com.solretix.greendot.R.id.city_state_layout)
      {
         // findViewById searches this child and its descendants, which captures the nested city
         // and state inputs. Either one is null if it is absent.
         cityInput = (GoBankTextInput)child.findViewById(com.solretix.greendot.R.id.city);
         stateInput = (GoBankTextInput)child.findViewById(com.solretix.greendot.R.id.state);
         return;
      }
   }

   public final void setAddress(String p_line1, String p_line2,
      String p_city, String p_state, String p_zip)
   {
      // None of the five fields is null-checked, so addView must have captured all of them before
      // this call.
      line1Input.setText(p_line1);
      line2Input.setText(p_line2);
      cityInput.setText(p_city);
      stateInput.setText(p_state);
      zipInput.setText(p_zip);
   }
}
