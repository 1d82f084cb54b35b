package com.obdavan.maxsecurityr.security.septmax2019.helper;

class StopServiceRunnable implements Runnable
{
    final CleanerService service;

    StopServiceRunnable(CleanerService topScope)
    {
        service = topScope;
    }

    @Override
    public void run() {
        service.stopSelf();
    }
}
