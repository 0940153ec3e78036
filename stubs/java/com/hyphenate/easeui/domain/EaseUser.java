// Stand-in for EaseUI's EaseUser: a chat contact, handed over in fragment arguments.
package com.hyphenate.easeui.domain;

import java.io.Serializable;

public class EaseUser implements Serializable {
}
