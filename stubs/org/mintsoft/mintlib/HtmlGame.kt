// Stand-in for the Mintlib HTML game screen: a plain Activity that the game result closes.
package org.mintsoft.mintlib

import android.app.Activity

class HtmlGame : Activity()
