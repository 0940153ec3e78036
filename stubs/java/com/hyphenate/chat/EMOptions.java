// Stand-in for the Easemob chat SDK's EMOptions: the SDK settings handed to EMClient.init (none used).
package com.hyphenate.chat;

public class EMOptions {
}
