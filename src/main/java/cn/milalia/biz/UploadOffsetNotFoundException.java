package cn.milalia.biz;

import java.io.IOException;

/** The upload URL answered without an Offset: the service no longer knows the upload. */
class UploadOffsetNotFoundException extends IOException {
}
