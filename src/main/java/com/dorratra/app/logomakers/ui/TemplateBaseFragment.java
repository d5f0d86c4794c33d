/*
 * Abstract Fragment base class with no members; TemplatesFragment extends it.
 */
package com.dorratra.app.logomakers.ui;

import androidx.fragment.app.Fragment;

public abstract class TemplateBaseFragment extends Fragment {

}
