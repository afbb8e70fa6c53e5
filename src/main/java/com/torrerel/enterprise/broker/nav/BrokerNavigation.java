/*
 * Routes to a home screen chosen by the company authentication state held in the user manager.
 */
package com.torrerel.enterprise.broker.nav;

import android.content.Context;
import android.content.Intent;

import com.torrerel.enterprise.main.MainActivity;
import com.torrerel.enterprise.users.UserManager;
import com.torrerel.enterprise.visitor.VisitorMainActivity;

public class BrokerNavigation {


    /**
     * 根据用户状态跳转到对应首页
     */
    public static void startHomeByRole(Context context) {
        // States 1 and 2 open the visitor home and 3 or higher open the main home; 0 or negative
        // states start nothing.
        if (UserManager.getInstance().getCompanyAuthState() == 1 || UserManager.getInstance().getCompanyAuthState() == 2) {
            context.startActivity(new Intent(context, VisitorMainActivity.class));

        } else if (UserManager.getInstance().getCompanyAuthState() >= 3) {
            context.startActivity(new Intent(context, MainActivity.class));
        }

    }


}
