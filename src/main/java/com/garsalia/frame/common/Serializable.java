package com.garsalia.frame.common;

import java.io.IOException;

/**
 * 内部序列化接口，剥离现有对于流操作代码，先对内部对象本身进行序列化
 */
public interface Serializable {

    /**
     * 对象序列化实现，用于把对象信息保存指定的<code>output</code>对象中
     * @param output 目标对象（字节流）
     * @throws IOException 序列化过程中会抛出IO异常
     */
    void serialize(Output output) throws IOException;

    /**
     * 对象反序列化实现，用于初始化对象
     * @param input 原始对象（字节流）
     * @throws IOException 反序列化过程会抛出IO异常
     */
    void deserialize(Input input) throws IOException;

}
