/* Stand-in for Google Play services' OnCompleteListener (the real library can't be had here): only the members this
   project calls. */
package com.google.android.gms.tasks;

import android.support.annotation.NonNull;

public interface OnCompleteListener<T> {

    void onComplete(@NonNull Task<T> task);
}
