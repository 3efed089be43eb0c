package com.philips.cl.insight;

//Empty holder.
class EmptyHolder
{
}
