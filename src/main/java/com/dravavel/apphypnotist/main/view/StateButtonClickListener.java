/*
 * Toggles a CustomStateButton between states -1 and 0 on each tap and then calls the matching
 * stateListener callback, if one is set.
 */
package com.dravavel.apphypnotist.main.view;

import android.view.View;

class StateButtonClickListener implements View.OnClickListener
{
    final CustomStateButton button;

    StateButtonClickListener(CustomStateButton button)
    {
        this.button = button;
    }

    @Override
    public void onClick(View v)
    {
        switch (button.state)
        {
        case -1:
            // setState runs before the callback, so the callback already sees the new state.
            button.setState(0);

            if (button.stateListener != null)
                button.stateListener.onFirstState();
            break;
        case 0:
            button.setState(-1);
            if (button.stateListener != null)
                button.stateListener.onSecondState();
            break;
        // Any other state is left unchanged and no callback fires.
        default:
            break;
        }
    }
}
