// Stand-in for the ad-network names of the maker's remote switch library, which no registry serves.
package com.zenvivel.switchmodel;

public enum SMADVTypeEnum {
    TT, GDT
}
