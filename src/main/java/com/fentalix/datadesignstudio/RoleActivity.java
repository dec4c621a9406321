package com.fentalix.datadesignstudio;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.fentalix.DvvnlVTS.R;

import java.util.List;

/**
 * The rows of LoginActivity's role chooser: one row per role, showing the role's name (the part
 * of "roleName#projectLogin" before the '#').
 */
public class RoleActivity extends ArrayAdapter<RoleActivity.Role> {

	public RoleActivity(Context context, List<Role> roles) {
		super(context, R.layout.role_list_item, R.id.name, roles);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = super.getView(position, convertView, parent);
		((TextView) view.findViewById(R.id.name)).setText(getItem(position).getName().split("#")[0]);
		return view;
	}

	/**
	 * A role: its name ("roleName#projectLogin") and its id.
	 */
	public static class Role {

		private String name;
		private String roleId;

		public Role(String name, String roleId) {
			this.name = name;
			this.roleId = roleId;
		}

		public String getName() {
			return name;
		}

		public String getRoleId() {
			return roleId;
		}
	}
}
